/*
 * Click listener for one saved address's delete button: it keeps the address name, the prefs key
 * and both coordinates, and passes them with the clicked view to MainActivity.deleteAlamat.
 */
package com.belsalio.jemput;

import android.view.View;

public final class DeleteAlamatClick implements View.OnClickListener {
    public final MainActivity activity;
    public final String name;
    public final String key;
    public final double lat;
    public final double lon;

    public DeleteAlamatClick(MainActivity activity, String name, String key, double lat, double lon) {
        this.activity = activity;
        this.name = name;
        this.key = key;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public final void onClick(View view) {
        activity.deleteAlamat(name, key, lat, lon, view);
    }
}
