/*
 * A switch listener that forwards six held values, then the switch and its new checked state, to
 * onServiceSwitch.
 */
package com.belsalio.jemput;

import android.widget.CompoundButton;
import android.widget.Switch;

public final class ServiceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final boolean[] states;
    public final Switch[] switches;
    public final String[] keys;
    public final String[] codes;
    public final int index;
    public final String msg;

    public ServiceSwitchListener(MainActivity activity, boolean[] states, Switch[] switches, String[] keys,
            String[] codes, int index, String msg) {
        this.activity = activity;
        this.states = states;
        this.switches = switches;
        this.keys = keys;
        this.codes = codes;
        this.index = index;
        this.msg = msg;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean on) {
        // The arrays are held by reference, so writes the target makes to the boolean[] are seen
        // by every listener built with the same array.
        activity.onServiceSwitch(states, switches, keys, codes, index, msg, button, on);
    }
}
