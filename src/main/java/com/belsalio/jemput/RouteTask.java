/*
 * A Runnable that passes four doubles, a string and a MainActivity.RouteDone to loadRoute when
 * run. The doubles keep their constructor order, lat1 through lon2.
 */
package com.belsalio.jemput;

public final class RouteTask implements Runnable {
    public final MainActivity activity;
    public final double lat1;
    public final double lon1;
    public final double lat2;
    public final double lon2;
    public final String profile;
    public final MainActivity.RouteDone done;

    public RouteTask(MainActivity activity, double lat1, double lon1, double lat2, double lon2, String profile,
            MainActivity.RouteDone done) {
        this.activity = activity;
        this.lat1 = lat1;
        this.lon1 = lon1;
        this.lat2 = lat2;
        this.lon2 = lon2;
        this.profile = profile;
        this.done = done;
    }

    @Override
    public final void run() {
        activity.loadRoute(lat1, lon1, lat2, lon2, profile, done);
    }
}
