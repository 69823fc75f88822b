/*
 * A click listener that forwards ten held values and the clicked view to
 * sendOrder, keeping the constructor's order.
 */
package com.belsalio.jemput;

import android.view.View;
import android.widget.EditText;

public final class MainActivity$$ExternalSyntheticLambda304 implements View.OnClickListener {
    public final MainActivity f$0;
    public final EditText f$1;
    public final EditText f$2;
    public final EditText f$3;
    public final boolean f$4;
    public final EditText f$5;
    public final String f$6;
    public final String f$7;
    public final boolean[] f$8;
    public final EditText f$9;
    public final Runnable[] f$10;

    public MainActivity$$ExternalSyntheticLambda304(MainActivity activity, EditText text, EditText text1,
            EditText text2, boolean z, EditText text3, String s, String s1, boolean[] zs, EditText text4,
            Runnable[] runnables) {
        f$0 = activity;
        f$1 = text;
        f$2 = text1;
        f$3 = text2;
        f$4 = z;
        f$5 = text3;
        f$6 = s;
        f$7 = s1;
        f$8 = zs;
        f$9 = text4;
        f$10 = runnables;
    }

    @Override
    public final void onClick(View view) {
        // The boolean[] and Runnable[] are shared references. Contents the target reads or
        // replaces are the same ones seen by any other code holding those arrays, while the
        // EditTexts give current text at click time.
        f$0.sendOrder(f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9,
                f$10, view);
    }
}
