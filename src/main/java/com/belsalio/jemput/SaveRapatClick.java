/*
 * A click listener that holds a MainActivity and nine EditText views. On click it forwards them in
 * order, plus the clicked view, to saveRapat.
 */
package com.belsalio.jemput;

import android.view.View;
import android.widget.EditText;

public final class SaveRapatClick implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText city;
    public final EditText name;
    public final EditText bike;
    public final EditText mobil;
    public final EditText asisten;
    public final EditText angkat;
    public final EditText bersih;
    public final EditText min;
    public final EditText max;

    public SaveRapatClick(MainActivity activity, EditText city, EditText name, EditText bike, EditText mobil,
            EditText asisten, EditText angkat, EditText bersih, EditText min, EditText max) {
        this.activity = activity;
        this.city = city;
        this.name = name;
        this.bike = bike;
        this.mobil = mobil;
        this.asisten = asisten;
        this.angkat = angkat;
        this.bersih = bersih;
        this.min = min;
        this.max = max;
    }

    @Override
    public final void onClick(View view) {
        // The fields hold the views themselves, not their text, so the target reads whatever is
        // typed at click time, not at construction.
        activity.saveRapat(city, name, bike, mobil, asisten, angkat, bersih, min, max, view);
    }
}
