package com.belsalio.jemput;

import android.view.View;

import java.util.function.BiConsumer;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda460 implements View.OnClickListener {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ Double[] f$1;
    public final /* synthetic */ MapView f$2;
    public final /* synthetic */ Runnable f$3;
    public final /* synthetic */ BiConsumer f$4;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda460(MainActivity mainActivity, Double[] dArr, MapView mapView, Runnable runnable, BiConsumer biConsumer) {
        this.f$0 = mainActivity;
        this.f$1 = dArr;
        this.f$2 = mapView;
        this.f$3 = runnable;
        this.f$4 = biConsumer;
    }

    public final void onClick(View view) {
        this.f$0.savePin(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
