/*
 * A click listener that passes two strings, two doubles and the clicked view to useAlamat. The
 * values are fixed at construction.
 */
package com.belsalio.jemput;

import android.view.View;

public final class UseAlamatClick implements View.OnClickListener {
    public final MainActivity activity;
    public final String role;
    public final String name;
    public final double lat;
    public final double lon;

    public UseAlamatClick(MainActivity activity, String role, String name, double lat, double lon) {
        this.activity = activity;
        this.role = role;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public final void onClick(View view) {
        activity.useAlamat(role, name, lat, lon, view);
    }
}
