/*
 * A click listener that forwards ten held values and the clicked view to sendOrder, in constructor
 * order. Unlike SendOrderClick, the photo flag is a plain boolean set once at construction, and an
 * EditText takes the place of the Runnable[].
 */
package com.belsalio.jemput;

import android.view.View;
import android.widget.EditText;

public final class SendOrderFixedPhotoClick implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText etPick;
    public final EditText etDest;
    public final EditText etNote;
    public final boolean routeOk;
    public final EditText etFee;
    public final String service;
    public final String city;
    /**
     * A primitive copied in the constructor, so later changes elsewhere never reach this listener.
     */
    public final boolean photo;
    public final EditText etName;
    public final EditText extra;

    public SendOrderFixedPhotoClick(MainActivity activity, EditText etPick, EditText etDest, EditText etNote,
            boolean routeOk, EditText etFee, String service, String city, boolean photo, EditText etName,
            EditText extra) {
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
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // The EditTexts hand over the views themselves, so the target reads text as typed at click
        // time.
        activity.sendOrder(etPick, etDest, etNote, routeOk, etFee, service, city, photo, etName, extra, view);
    }
}
