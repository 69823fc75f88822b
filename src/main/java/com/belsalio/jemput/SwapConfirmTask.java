/*
 * A Runnable that holds a MainActivity and fourteen values fixed at construction. When run, it
 * passes them in the same order to showSwapConfirm, so every run uses identical arguments.
 */
package com.belsalio.jemput;

public final class SwapConfirmTask implements Runnable {
    public final MainActivity activity;
    public final String secret;
    public final boolean needTrust;
    public final String title;
    public final boolean notify;
    public final long seq;
    public final String me;
    public final String asset;
    public final long send;
    public final Logic.Quote quote;
    public final int percent;
    public final String memo;
    public final MainActivity.TxDone done;
    public final String msg;
    public final Runnable after;

    public SwapConfirmTask(MainActivity activity, String secret, boolean needTrust, String title, boolean notify,
            long seq, String me, String asset, long send, Logic.Quote quote, int percent, String memo,
            MainActivity.TxDone done, String msg, Runnable after) {
        this.activity = activity;
        this.secret = secret;
        this.needTrust = needTrust;
        this.title = title;
        this.notify = notify;
        this.seq = seq;
        this.me = me;
        this.asset = asset;
        this.send = send;
        this.quote = quote;
        this.percent = percent;
        this.memo = memo;
        this.done = done;
        this.msg = msg;
        this.after = after;
    }

    @Override
    public final void run() {
        // The MainActivity.TxDone and the final Runnable are passed on as given. The call runs on
        // whatever thread invokes run, since this class switches no threads.
        activity.showSwapConfirm(secret, needTrust, title, notify, seq, me, asset, send, quote, percent, memo, done,
                msg, after);
    }
}
