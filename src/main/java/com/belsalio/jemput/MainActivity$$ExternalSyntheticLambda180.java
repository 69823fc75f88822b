/*
 * A dialog button listener that holds a MainActivity and thirteen values. On click it calls
 * onSwapConfirm with those values in constructor order,
 * followed by the dialog and the clicked button index.
 */
package com.belsalio.jemput;

import android.content.DialogInterface;

public final class MainActivity$$ExternalSyntheticLambda180 implements DialogInterface.OnClickListener {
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
    public final boolean f$11;
    public final String f$12;
    public final Runnable f$13;

    public MainActivity$$ExternalSyntheticLambda180(MainActivity activity, String s, boolean z, long l, String s1,
            String s2, long l1, Logic.Quote quote, int i, String s3, MainActivity.TxDone done, boolean z1, String s4,
            Runnable runnable) {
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
        f$11 = z1;
        f$12 = s4;
        f$13 = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index is the value DialogInterface reports, such as BUTTON_POSITIVE (-1), so the
        // target method can tell which button was pressed and can dismiss the dialog it receives.
        f$0.onSwapConfirm(f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9, f$10,
                f$11, f$12, f$13, dialogInterface, i);
    }
}
