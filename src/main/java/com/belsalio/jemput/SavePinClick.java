/*
 * A click listener that forwards a Double[], a MapView, a Runnable, a BiConsumer and the clicked
 * view to savePin. The array is shared by reference, and the raw BiConsumer accepts any arguments
 * without compile-time type checks.
 */
package com.belsalio.jemput;

import android.view.View;

import java.util.function.BiConsumer;

public final class SavePinClick implements View.OnClickListener {
    public final MainActivity activity;
    public final Double[] pin;
    public final MapView map;
    public final Runnable noPin;
    public final BiConsumer save;

    public SavePinClick(MainActivity activity, Double[] pin, MapView map, Runnable noPin, BiConsumer save) {
        this.activity = activity;
        this.pin = pin;
        this.map = map;
        this.noPin = noPin;
        this.save = save;
    }

    @Override
    public final void onClick(View view) {
        activity.savePin(pin, map, noPin, save, view);
    }
}
