/*
 * A Runnable that forwards one EditText and three TextViews to
 * updateWithdrawPreview. Because it holds the views, each run
 * sees their state at that moment.
 */
package com.belsalio.jemput;

import android.widget.EditText;
import android.widget.TextView;

public final class MainActivity$$ExternalSyntheticLambda353 implements Runnable {
    public final MainActivity f$0;
    public final EditText f$1;
    public final TextView f$2;
    public final TextView f$3;
    public final TextView f$4;

    public MainActivity$$ExternalSyntheticLambda353(MainActivity activity, EditText text, TextView view, TextView view1,
            TextView view2) {
        f$0 = activity;
        f$1 = text;
        f$2 = view;
        f$3 = view1;
        f$4 = view2;
    }

    @Override
    public final void run() {
        f$0.updateWithdrawPreview(f$1, f$2, f$3, f$4);
    }
}
