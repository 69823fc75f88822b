/*
 * A click listener that passes two strings, two doubles and the clicked view to
 * useAlamat. The values are fixed at
 * construction.
 */
package com.belsalio.jemput;

import android.view.View;

public final class MainActivity$$ExternalSyntheticLambda472 implements View.OnClickListener {
    public final MainActivity f$0;
    public final String f$1;
    public final String f$2;
    public final double f$3;
    public final double f$4;

    public MainActivity$$ExternalSyntheticLambda472(MainActivity activity, String s, String s1, double d, double d1) {
        f$0 = activity;
        f$1 = s;
        f$2 = s1;
        f$3 = d;
        f$4 = d1;
    }

    @Override
    public final void onClick(View view) {
        f$0.useAlamat(f$1, f$2, f$3, f$4, view);
    }
}
