/*
 * Runs the foreground service that keeps an ongoing notification up while driver mode is on or a
 * trip is running. Each start command sets the UI language from prefs, reads the service flags
 * from the intent extras (or from prefs when the system restarts it with a null intent), builds
 * the service label through Logic, and recreates the notification channel. It then posts the
 * notification with a tap intent and, when idle, an OFF action, both carrying the per-process
 * TOKEN, and enters the foreground state. If any step throws, it falls back to a title-only
 * notification or stops itself.
 */
package com.belsalio.jemput;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

// Foreground service pengemudi. Tap notifikasi membuka app di dashboard pengemudi.
public class DriverService extends Service {
    /**
     * Boolean extras put on the activity intents built below: the first on the notification tap,
     * the second only on the OFF action.
     */
    static final String EXTRA_OPEN_DRIVER = "open_driver";
    static final String EXTRA_DRIVER_OFF = "driver_off";
    // Token unik tiap proses, ikut dikirim pada Intent dari notifikasi.
    static final String EXTRA_TOKEN = "svc_token";
    /**
     * Computed once when the class loads, so it stays the same for the life of the process and
     * changes after the process restarts.
     */
    static final String TOKEN = newToken();
    private static final int NOTIF_ID = 21;

    /**
     * Fills 16 bytes from SecureRandom and hex-encodes each one, giving a 32-character string;
     * masking with 0xff maps negative bytes into 0..255 so each byte always prints as exactly two
     * digits.
     */
    private static String newToken() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) sb.append(String.format("%02x", b[i] & 0xff));
        return sb.toString();
    }

    /**
     * EXTRA_BIKE and EXTRA_ASISTEN are used both as intent extra names and as prefs keys in
     * onStartCommand; EXTRA_SERVICES carries a ready-made label that skips the prefs rebuild.
     */
    static final String EXTRA_TRIP = "trip";
    static final String EXTRA_SERVICES = "svc_label";
    static final String EXTRA_BIKE = "svc_bike";
    static final String EXTRA_ASISTEN = "svc_asisten";

    /**
     * Returning null means the service cannot be bound and is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // i18n: ikuti bahasa yang dipakai user (manual lebih dulu, lalu auto)
            // supaya teks notifikasi ikut bahasa yang sama dengan UI.
            SharedPreferences prefs = getSharedPreferences("jemput", MODE_PRIVATE);
            String langM = prefs.getString("lang_manual", null);
            // The manual choice wins only when I18n.valid accepts it, for example when it is not
            // null because the user picked one; otherwise the auto value is used, and "en" if that
            // is unset too.
            String effLang = I18n.valid(langM) ? langM : prefs.getString("lang_auto", "en");
            I18n.setLang(effLang);
            // Pakai extras bila ada, fallback ke prefs.
            boolean bike = intent != null
                    ? intent.getBooleanExtra(EXTRA_BIKE, true) : prefs.getBoolean(EXTRA_BIKE, true);
            boolean asisten = intent != null
                    ? intent.getBooleanExtra(EXTRA_ASISTEN, true) : prefs.getBoolean(EXTRA_ASISTEN, true);
            // A null intent always gives false here, so after a sticky restart the notification
            // shows the idle form with the OFF action.
            boolean feeOnly = intent != null && intent.getBooleanExtra(EXTRA_TRIP, false);
            String services = intent != null ? intent.getStringExtra(EXTRA_SERVICES) : null;
            if (services == null || services.isEmpty()) {
                // Label layanan dari prefs, selaras urutan SERVICE_CODES.
                List<String> on = new ArrayList<>();
                // Index i must match Logic.SERVICE_CODES[i]; only indexes 0 and 2 default to on,
                // matching the true defaults above, so with empty prefs `on` holds
                // SERVICE_CODES[0] and SERVICE_CODES[2].
                String[] keys = {"svc_bike", "svc_mobil", "svc_asisten", "svc_bersih", "svc_angkat"};
                for (int i = 0; i < keys.length; i++) {
                    if (prefs.getBoolean(keys[i], i == 0 || i == 2)) on.add(Logic.SERVICE_CODES[i]);
                }
                services = Logic.serviceLabel(on);
            }

            // Hapus channel lama supaya pengaturan lama tidak tertinggal di device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nm != null) {
                    // Each old ID is deleted only if it exists, and each attempt is wrapped on its
                    // own, so one failure skips neither the others nor the notification.
                    for (String old : new String[]{
                            "pengemudi", "pengemudi_aktif_v2", "pengemudi_aktif_v3"}) {
                        try {
                            if (nm.getNotificationChannel(old) != null) {
                                nm.deleteNotificationChannel(old);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    // The channel is created only when it is missing; once it exists, its sound
                    // and importance are fixed by the system and cannot be changed by recreating
                    // it under the same ID.
                    if (nm.getNotificationChannel("pengemudi_aktif_v4") == null) {
                        // Urgensi default, tanpa bunyi, getar, maupun lampu.
                        NotificationChannel ch = new NotificationChannel("pengemudi_aktif_v4",
                                "Help Me Community • Aplikasi aktif", NotificationManager.IMPORTANCE_DEFAULT);
                        ch.setDescription("Ikon Help Me Community aktif di bilah status selama Pemberi Jasa ON atau perjalanan berjalan.");
                        ch.setSound(null, null);
                        ch.enableVibration(false);
                        ch.enableLights(false);
                        ch.setShowBadge(false);
                        ch.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        nm.createNotificationChannel(ch);
                    }
                }
            }

            // FLAG_IMMUTABLE stops the launched activity's extras from being changed by others and
            // is required when targeting Android 12+; FLAG_UPDATE_CURRENT replaces the extras of
            // an existing matching PendingIntent, for example after TOKEN changes.
            final int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            Intent open = new Intent(this, MainActivity.class);
            // NEW_TASK is required when starting an activity from a service; CLEAR_TOP with
            // SINGLE_TOP hands the intent to a running MainActivity instead of stacking a new one.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            open.putExtra(EXTRA_OPEN_DRIVER, true);
            open.putExtra(EXTRA_TOKEN, TOKEN);
            // Request code 21 here and 22 for the OFF action: both target MainActivity, and extras
            // do not count when PendingIntents are matched, so equal codes would merge them into
            // one with the same extras.
            PendingIntent openPi = PendingIntent.getActivity(this, NOTIF_ID, open, piFlags);

            // On API 26+ the channel decides sound and importance; below that, the builder calls
            // under the pre-Oreo check do.
            Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(this, "pengemudi_aktif_v4") : new Notification.Builder(this);
            // Ikon kecil monokrom (ic_stat_jemput); ikon berwarna ditampilkan lewat setLargeIcon.
            b.setSmallIcon(R.drawable.ic_stat_jemput)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setSubText("Help Me Community • Aktif")
                    .setContentTitle(I18n.tr("Help Me Community • Aplikasi aktif"))
                    .setContentText(I18n.tr(Logic.activeNotifText(services, feeOnly)))
                    .setStyle(new Notification.BigTextStyle()
                            .setBigContentTitle("Help Me Community sedang berjalan di latar belakang")
                            .bigText(Logic.activeNotifBigText(services, feeOnly)))
                    .setContentIntent(openPi)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setShowWhen(false)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setColor(0xff00b7a8);
            // Pre-Oreo: pakai priority+sound di Builder (API 26+ pakai channel).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                b.setPriority(Notification.PRIORITY_DEFAULT);
                b.setSound(null);
                b.setVibrate(null);
            }
            // Tombol "Pemberi Jasa OFF" hanya saat idle (bukan saat perjalanan).
            if (!feeOnly) {
                Intent off = new Intent(this, MainActivity.class);
                off.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                off.putExtra(EXTRA_DRIVER_OFF, true);
                off.putExtra(EXTRA_TOKEN, TOKEN);
                // Uses its own request code so the OFF extra does not overwrite the tap intent's
                // extras.
                PendingIntent offPi = PendingIntent.getActivity(this, NOTIF_ID + 1, off, piFlags);
                b.addAction(R.drawable.ic_stat_jemput, "Pemberi Jasa OFF", offPi);
            }
            Notification notif = b.build();
            // API 29+: startForeground dengan tipe layanan lokasi.
            try {
                // FOREGROUND_SERVICE_TYPE_LOCATION ties the foreground state to location use, and
                // the three-argument call exists only from API 29.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(NOTIF_ID, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                } else {
                    startForeground(NOTIF_ID, notif);
                }
            } catch (Throwable tf) {
                // Fallback: tetap coba tanpa tipe eksplisit, minimal service sempat jalan.
                startForeground(NOTIF_ID, notif);
            }
        } catch (Throwable e) {
            // Jaring pengaman terakhir: coba sekali lagi dengan notifikasi sesederhana
            // mungkin (judul saja). Kalau ini pun gagal, hentikan service.
            try {
                // Uses the same NOTIF_ID, so any notification already posted under that ID is
                // replaced rather than duplicated.
                Notification fallback = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? new Notification.Builder(this, "pengemudi_aktif_v4")
                        : new Notification.Builder(this))
                        .setSmallIcon(R.drawable.ic_stat_jemput)
                        .setContentTitle(I18n.tr("Help Me Community • Aplikasi aktif"))
                        .setOngoing(true).build();
                startForeground(NOTIF_ID, fallback);
            } catch (Throwable t2) {
                stopSelf();
            }
        }
        return START_STICKY; // kalau di-kill, OS hidupkan lagi
    }

    @Override
    public void onDestroy() {
        try {
            // Passing true removes the ongoing notification along with the foreground state;
            // errors are ignored so super.onDestroy always runs.
            stopForeground(true);
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }
}
