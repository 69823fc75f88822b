/*
 * A dialog button listener that holds a MainActivity and thirteen values. On click it calls
 * onSwapConfirm with those values in constructor order, followed by the dialog and the clicked
 * button index.
 */
package com.belsalio.jemput;

import android.content.DialogInterface;

public final class SwapConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String secret;
    public final boolean needTrust;
    public final long seq;
    public final String me;
    public final String asset;
    public final long send;
    public final Logic.Quote quote;
    public final int percent;
    public final String memo;
    public final MainActivity.TxDone done;
    public final boolean notify;
    public final String notice;
    public final Runnable after;

    public SwapConfirmListener(MainActivity activity, String secret, boolean needTrust, long seq, String me,
            String asset, long send, Logic.Quote quote, int percent, String memo, MainActivity.TxDone done,
            boolean notify, String notice, Runnable after) {
        this.activity = activity;
        this.secret = secret;
        this.needTrust = needTrust;
        this.seq = seq;
        this.me = me;
        this.asset = asset;
        this.send = send;
        this.quote = quote;
        this.percent = percent;
        this.memo = memo;
        this.done = done;
        this.notify = notify;
        this.notice = notice;
        this.after = after;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index is the value DialogInterface reports, such as BUTTON_POSITIVE (-1), so the
        // target method can tell which button was pressed and can dismiss the dialog it receives.
        activity.onSwapConfirm(secret, needTrust, seq, me, asset, send, quote, percent, memo, done, notify, notice,
                after, dialog, which);
    }
}
