package com.belsalio.jemput;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda236 implements Runnable {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ double f$1;
    public final /* synthetic */ double f$2;
    public final /* synthetic */ double f$3;
    public final /* synthetic */ double f$4;
    public final /* synthetic */ String f$5;
    public final /* synthetic */ MainActivity.RouteDone f$6;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda236(MainActivity mainActivity, double d, double d2, double d3, double d4, String str, MainActivity.RouteDone routeDone) {
        this.f$0 = mainActivity;
        this.f$1 = d;
        this.f$2 = d2;
        this.f$3 = d3;
        this.f$4 = d4;
        this.f$5 = str;
        this.f$6 = routeDone;
    }

    public final void run() {
        this.f$0.loadRoute(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6);
    }
}
