package com.belsalio.jemput;

import android.view.View;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda449 implements View.OnClickListener {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ String f$2;
    public final /* synthetic */ double f$3;
    public final /* synthetic */ double f$4;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda449(MainActivity mainActivity, String str, String str2, double d, double d2) {
        this.f$0 = mainActivity;
        this.f$1 = str;
        this.f$2 = str2;
        this.f$3 = d;
        this.f$4 = d2;
    }

    public final void onClick(View view) {
        this.f$0.deleteAlamat(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
