package com.belsalio.jemput;

import java.util.List;

// Aturan kecil tanpa Android: kode layanan, teks notifikasi, interpolasi, perkiraan tukar.
public final class Logic {
    private Logic() {}

    // Urutan sama dengan kunci prefs DriverService: svc_bike, svc_mobil, svc_asisten, svc_bersih, svc_angkat.
    public static final String[] SERVICE_CODES = {"bike", "mobil", "asisten", "bersih", "angkat"};
    static final String[] SERVICE_NAMES = {
            "Antar Teman", "Antar Teman Mobil", "Titip Beli", "Teman Bersih-Bersih", "Teman Angkat Barang"};

    // Nama layanan (Indonesia) untuk satu kode; kode tak dikenal dikembalikan apa adanya.
    static String serviceName(String code) {
        for (int i = 0; i < SERVICE_CODES.length; i++) if (SERVICE_CODES[i].equals(code)) return SERVICE_NAMES[i];
        return code;
    }

    // Gabung nama layanan yang ON, dipisah koma.
    public static String serviceLabel(List<String> codes) {
        StringBuilder sb = new StringBuilder();
        for (String c : codes) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(serviceName(c));
        }
        return sb.toString();
    }

    // Teks singkat notifikasi: saat perjalanan hanya soal Tanda Jasa, selain itu status ON + layanan.
    public static String activeNotifText(String services, boolean feeOnly) {
        if (feeOnly) return "Tanda Jasa selalu dibayar tunai langsung ke Pemberi Jasa";
        return "Pemberi Jasa ON • " + services;
    }

    // Teks panjang notifikasi, sudah diterjemahkan.
    public static String activeNotifBigText(String services, boolean feeOnly) {
        if (feeOnly) return I18n.tr("Pesanan sedang berjalan") + "\n" + I18n.tr(activeNotifText(services, true));
        return I18n.tr(activeNotifText(services, false)) + "\n"
                + I18n.tr("Tanda Jasa selalu dibayar tunai langsung ke Pemberi Jasa");
    }

    // Interpolasi linear; t dibatasi 0..1 supaya penanda tidak melewati tujuan.
    public static double lerp(double from, double to, double t) {
        double k = Math.max(0, Math.min(1, t));
        return from + (to - from) * k;
    }

    // Perkiraan tukar strict-send dari Horizon: kirim sendStroops, perkiraan terima destStroops.
    public static final class Quote {
        final long sendStroops, destStroops;
        final String[] pathCodes, pathIssuers;

        Quote(long sendStroops, long destStroops, String[] pathCodes, String[] pathIssuers) {
            this.sendStroops = sendStroops;
            this.destStroops = destStroops;
            this.pathCodes = pathCodes;
            this.pathIssuers = pathIssuers;
        }

        // Minimal diterima: persen dari perkiraan, dibulatkan ke bawah.
        long minReceived(int percent) {
            return destStroops * percent / 100;
        }
    }
}
