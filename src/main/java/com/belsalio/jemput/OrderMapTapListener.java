/*
 * A map tap listener that forwards the tap's latitude and longitude, after its four held values,
 * to onOrderMapTap.
 */
package com.belsalio.jemput;

import java.util.function.BiConsumer;

public final class OrderMapTapListener implements MapView.TapListener {
    public final MainActivity activity;
    /**
     * Shared by reference, as is after, so each tap sees the array's contents as they stand at
     * that moment.
     */
    public final boolean[] pickingDest;
    public final MapView map;
    public final BiConsumer onPoint;
    public final Runnable[] after;

    public OrderMapTapListener(MainActivity activity, boolean[] pickingDest, MapView map, BiConsumer onPoint,
            Runnable[] after) {
        this.activity = activity;
        this.pickingDest = pickingDest;
        this.map = map;
        this.onPoint = onPoint;
        this.after = after;
    }

    @Override
    public final void onTap(double lat, double lon) {
        activity.onOrderMapTap(pickingDest, map, onPoint, after, lat, lon);
    }
}
