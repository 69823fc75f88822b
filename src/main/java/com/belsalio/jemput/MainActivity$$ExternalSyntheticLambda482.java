/*
 * A click listener that forwards a Double[], a MapView, a Runnable, a BiConsumer and the clicked
 * view to savePin. The array is shared by
 * reference, and the raw BiConsumer accepts any arguments without compile-time type checks.
 */
package com.belsalio.jemput;

import android.view.View;

import java.util.function.BiConsumer;

public final class MainActivity$$ExternalSyntheticLambda482 implements View.OnClickListener {
    public final MainActivity f$0;
    public final Double[] f$1;
    public final MapView f$2;
    public final Runnable f$3;
    public final BiConsumer f$4;

    public MainActivity$$ExternalSyntheticLambda482(MainActivity activity, Double[] ds, MapView view, Runnable runnable,
            BiConsumer consumer) {
        f$0 = activity;
        f$1 = ds;
        f$2 = view;
        f$3 = runnable;
        f$4 = consumer;
    }

    @Override
    public final void onClick(View view) {
        f$0.savePin(f$1, f$2, f$3, f$4, view);
    }
}
