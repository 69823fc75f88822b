package com.belsalio.jemput;

import android.widget.CompoundButton;
import android.widget.Switch;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda218 implements CompoundButton.OnCheckedChangeListener {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ boolean[] f$1;
    public final /* synthetic */ Switch[] f$2;
    public final /* synthetic */ String[] f$3;
    public final /* synthetic */ String[] f$4;
    public final /* synthetic */ int f$5;
    public final /* synthetic */ String f$6;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda218(MainActivity mainActivity, boolean[] zArr, Switch[] switchArr, String[] strArr, String[] strArr2, int i, String str) {
        this.f$0 = mainActivity;
        this.f$1 = zArr;
        this.f$2 = switchArr;
        this.f$3 = strArr;
        this.f$4 = strArr2;
        this.f$5 = i;
        this.f$6 = str;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.f$0.onServiceSwitch(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, compoundButton, z);
    }
}
