/*
 * A Runnable that forwards eleven values to runSwap. It carries the same kinds of values, in the
 * same order, as SwapConfirmListener, except the boolean and string that listener keeps before its
 * Runnable.
 */
package com.belsalio.jemput;

public final class SwapTask implements Runnable {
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
    public final Runnable after;

    public SwapTask(MainActivity activity, String secret, boolean needTrust, long seq, String me, String asset,
            long send, Logic.Quote quote, int percent, String memo, MainActivity.TxDone done, Runnable after) {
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
        this.after = after;
    }

    @Override
    public final void run() {
        activity.runSwap(secret, needTrust, seq, me, asset, send, quote, percent, memo, done, after);
    }
}
