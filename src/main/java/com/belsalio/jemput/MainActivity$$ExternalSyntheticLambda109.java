/*
 * A Runnable that holds a MainActivity and fourteen values fixed at construction. When run, it
 * passes them in the same order to showSwapConfirm, so
 * every run uses identical arguments.
 */
package com.belsalio.jemput;

public final class MainActivity$$ExternalSyntheticLambda109 implements Runnable {
    public final MainActivity f$0;
    public final String f$1;
    public final boolean f$2;
    public final String f$3;
    public final boolean f$4;
    public final long f$5;
    public final String f$6;
    public final String f$7;
    public final long f$8;
    public final Logic.Quote f$9;
    public final int f$10;
    public final String f$11;
    public final MainActivity.TxDone f$12;
    public final String f$13;
    public final Runnable f$14;

    public MainActivity$$ExternalSyntheticLambda109(MainActivity activity, String s, boolean z, String s1, boolean z1,
            long l, String s2, String s3, long l1, Logic.Quote quote, int i, String s4, MainActivity.TxDone done,
            String s5, Runnable runnable) {
        f$0 = activity;
        f$1 = s;
        f$2 = z;
        f$3 = s1;
        f$4 = z1;
        f$5 = l;
        f$6 = s2;
        f$7 = s3;
        f$8 = l1;
        f$9 = quote;
        f$10 = i;
        f$11 = s4;
        f$12 = done;
        f$13 = s5;
        f$14 = runnable;
    }

    @Override
    public final void run() {
        // The MainActivity.TxDone and the final Runnable are passed on as given. The call runs on
        // whatever thread invokes run, since this class switches no threads.
        f$0.showSwapConfirm(f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9, f$10,
                f$11, f$12, f$13, f$14);
    }
}
