/*
 * A Runnable that forwards eleven values to runSwap.
 * It carries the same kinds of values, in the same order, as the quoteAndSwap 190 listener, except
 * the boolean and string that listener keeps before its Runnable.
 */
package com.belsalio.jemput;

public final class MainActivity$$ExternalSyntheticLambda419 implements Runnable {
    public final MainActivity f$0;
    public final String f$1;
    public final boolean f$2;
    public final long f$3;
    public final String f$4;
    public final String f$5;
    public final long f$6;
    public final Logic.Quote f$7;
    public final int f$8;
    public final String f$9;
    public final MainActivity.TxDone f$10;
    public final Runnable f$11;

    public MainActivity$$ExternalSyntheticLambda419(MainActivity activity, String s, boolean z, long l, String s1,
            String s2, long l1, Logic.Quote quote, int i, String s3, MainActivity.TxDone done, Runnable runnable) {
        f$0 = activity;
        f$1 = s;
        f$2 = z;
        f$3 = l;
        f$4 = s1;
        f$5 = s2;
        f$6 = l1;
        f$7 = quote;
        f$8 = i;
        f$9 = s3;
        f$10 = done;
        f$11 = runnable;
    }

    @Override
    public final void run() {
        f$0.runSwap(f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9, f$10,
                f$11);
    }
}
