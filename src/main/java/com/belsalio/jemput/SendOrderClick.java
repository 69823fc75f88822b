/*
 * A click listener that forwards ten held values and the clicked view to sendOrder, keeping the
 * constructor's order.
 */
package com.belsalio.jemput;

import android.view.View;
import android.widget.EditText;

public final class SendOrderClick implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText etPick;
    public final EditText etDest;
    public final EditText etNote;
    public final boolean routeOk;
    public final EditText etFee;
    public final String service;
    public final String city;
    public final boolean[] photo;
    public final EditText etName;
    public final Runnable[] after;

    public SendOrderClick(MainActivity activity, EditText etPick, EditText etDest, EditText etNote, boolean routeOk,
            EditText etFee, String service, String city, boolean[] photo, EditText etName, Runnable[] after) {
        this.activity = activity;
        this.etPick = etPick;
        this.etDest = etDest;
        this.etNote = etNote;
        this.routeOk = routeOk;
        this.etFee = etFee;
        this.service = service;
        this.city = city;
        this.photo = photo;
        this.etName = etName;
        this.after = after;
    }

    @Override
    public final void onClick(View view) {
        // The boolean[] and Runnable[] are shared references. Contents the target reads or
        // replaces are the same ones seen by any other code holding those arrays, while the
        // EditTexts give current text at click time.
        activity.sendOrder(etPick, etDest, etNote, routeOk, etFee, service, city, photo, etName, after, view);
    }
}
