package com.belsalio.jemput;

import android.view.View;
import android.widget.EditText;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda297 implements View.OnClickListener {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ EditText f$1;
    public final /* synthetic */ EditText f$2;
    public final /* synthetic */ EditText f$3;
    public final /* synthetic */ boolean f$4;
    public final /* synthetic */ EditText f$5;
    public final /* synthetic */ String f$6;
    public final /* synthetic */ String f$7;
    public final /* synthetic */ boolean f$8;
    public final /* synthetic */ EditText f$9;
    public final /* synthetic */ EditText f$10;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda297(MainActivity mainActivity, EditText editText, EditText editText2, EditText editText3, boolean z, EditText editText4, String str, String str2, boolean z2, EditText editText5, EditText editText6) {
        this.f$0 = mainActivity;
        this.f$1 = editText;
        this.f$2 = editText2;
        this.f$3 = editText3;
        this.f$4 = z;
        this.f$5 = editText4;
        this.f$6 = str;
        this.f$7 = str2;
        this.f$8 = z2;
        this.f$9 = editText5;
        this.f$10 = editText6;
    }

    public final void onClick(View view) {
        this.f$0.sendOrder(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, view);
    }
}
