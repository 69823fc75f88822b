package com.belsalio.jemput;

import java.util.function.BiConsumer;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda362 implements MapView.TapListener {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ boolean[] f$1;
    public final /* synthetic */ MapView f$2;
    public final /* synthetic */ BiConsumer f$3;
    public final /* synthetic */ Runnable[] f$4;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda362(MainActivity mainActivity, boolean[] zArr, MapView mapView, BiConsumer biConsumer, Runnable[] runnableArr) {
        this.f$0 = mainActivity;
        this.f$1 = zArr;
        this.f$2 = mapView;
        this.f$3 = biConsumer;
        this.f$4 = runnableArr;
    }

    public final void onTap(double d, double d2) {
        this.f$0.onOrderMapTap(this.f$1, this.f$2, this.f$3, this.f$4, d, d2);
    }
}
