/*
 * A click listener that holds a MainActivity and nine EditText views. On click it forwards them in
 * order, plus the clicked view, to saveRapat.
 */
package com.belsalio.jemput;

import android.view.View;
import android.widget.EditText;

public final class MainActivity$$ExternalSyntheticLambda257 implements View.OnClickListener {
    public final MainActivity f$0;
    public final EditText f$1;
    public final EditText f$2;
    public final EditText f$3;
    public final EditText f$4;
    public final EditText f$5;
    public final EditText f$6;
    public final EditText f$7;
    public final EditText f$8;
    public final EditText f$9;

    public MainActivity$$ExternalSyntheticLambda257(MainActivity activity, EditText text, EditText text1,
            EditText text2, EditText text3, EditText text4, EditText text5, EditText text6, EditText text7,
            EditText text8) {
        f$0 = activity;
        f$1 = text;
        f$2 = text1;
        f$3 = text2;
        f$4 = text3;
        f$5 = text4;
        f$6 = text5;
        f$7 = text6;
        f$8 = text7;
        f$9 = text8;
    }

    @Override
    public final void onClick(View view) {
        // The fields hold the views themselves, not their text, so the target reads whatever is
        // typed at click time, not at construction.
        f$0.saveRapat(f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9,
                view);
    }
}
