/*
 * A switch listener that forwards six held values, then the switch and its new checked state, to
 * onServiceSwitch.
 */
package com.belsalio.jemput;

import android.widget.CompoundButton;
import android.widget.Switch;

public final class MainActivity$$ExternalSyntheticLambda228 implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity f$0;
    public final boolean[] f$1;
    public final Switch[] f$2;
    public final String[] f$3;
    public final String[] f$4;
    public final int f$5;
    public final String f$6;

    public MainActivity$$ExternalSyntheticLambda228(MainActivity activity, boolean[] zs, Switch[] ss, String[] ss1,
            String[] ss2, int i, String s) {
        f$0 = activity;
        f$1 = zs;
        f$2 = ss;
        f$3 = ss1;
        f$4 = ss2;
        f$5 = i;
        f$6 = s;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The arrays are held by reference, so writes the target makes to the boolean[] are seen
        // by every listener built with the same array.
        f$0.onServiceSwitch(f$1, f$2, f$3, f$4, f$5, f$6, compoundButton, z);
    }
}
