/*
 * A Runnable that forwards one EditText and three TextViews to updateWithdrawPreview. Because it
 * holds the views, each run sees their state at that moment.
 */
package com.belsalio.jemput;

import android.widget.EditText;
import android.widget.TextView;

public final class WithdrawPreviewTask implements Runnable {
    public final MainActivity activity;
    public final EditText amount;
    public final TextView preview;
    public final TextView fee;
    public final TextView rest;

    public WithdrawPreviewTask(MainActivity activity, EditText amount, TextView preview, TextView fee, TextView rest) {
        this.activity = activity;
        this.amount = amount;
        this.preview = preview;
        this.fee = fee;
        this.rest = rest;
    }

    @Override
    public final void run() {
        activity.updateWithdrawPreview(amount, preview, fee, rest);
    }
}
