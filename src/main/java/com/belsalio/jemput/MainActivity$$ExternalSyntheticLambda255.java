/*
 * A Runnable that passes four doubles, a string and a MainActivity.RouteDone to
 * loadRoute when run. The doubles keep their
 * constructor order, f$1 through f$4.
 */
package com.belsalio.jemput;

public final class MainActivity$$ExternalSyntheticLambda255 implements Runnable {
    public final MainActivity f$0;
    public final double f$1;
    public final double f$2;
    public final double f$3;
    public final double f$4;
    public final String f$5;
    public final MainActivity.RouteDone f$6;

    public MainActivity$$ExternalSyntheticLambda255(MainActivity activity, double d, double d1, double d2, double d3,
            String s, MainActivity.RouteDone done) {
        f$0 = activity;
        f$1 = d;
        f$2 = d1;
        f$3 = d2;
        f$4 = d3;
        f$5 = s;
        f$6 = done;
    }

    @Override
    public final void run() {
        f$0.loadRoute(f$1, f$2, f$3, f$4, f$5, f$6);
    }
}
