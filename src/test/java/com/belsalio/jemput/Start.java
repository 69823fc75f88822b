package com.belsalio.jemput;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;

// Contoh menjalankan aplikasi, bukan uji: Robolectric berperan sebagai host, membuat dan me-resume
// MainActivity, lalu mencetak isi layarnya. Dengan -Djemput.start=pesan: buka Pesan, ketuk jemput
// dan tujuan di peta, tunggu rute, lalu cetak layar Pesan dan formulir pesanan.
public class Start extends AppTestBase {
    @Test
    public void run() {
        MainActivity a = start();
        print(a);
        if ("pesan".equals(System.getProperty("jemput.start"))) {
            OrderTest.orderOnMap(a);
            waitFor(() -> shows(a, "Jarak"));
            print(a);
            click(a, "Lanjut");
            print(a);
        }
    }

    static void print(MainActivity a) {
        System.out.println("==== " + a.getTitle());
        for (View v : screen(a)) {
            if (v instanceof MapView) System.out.println("[Peta]");
            if (!(v instanceof TextView)) continue;
            TextView t = (TextView) v;
            String kind = v instanceof EditText ? "[Isian] " + t.getHint() + ": "
                    : v instanceof Switch ? "[Switch " + (((Switch) v).isChecked() ? "ON" : "OFF") + "] "
                    : v instanceof android.widget.Button ? "[Tombol] " : "";
            System.out.println(kind + t.getText());
        }
    }
}
