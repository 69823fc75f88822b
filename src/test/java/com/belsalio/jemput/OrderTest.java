/*
 * Runs whole orders between two MainActivity instances in one process. A customer taps pickup and
 * destination on the map, and a second activity in provider mode receives the order over MQTT and
 * answers it. Route distance is compared with what the route server at the jemput.osrm property
 * returns. Map points, saved addresses and shared fee settings are checked through the screens,
 * toasts, preferences and dialogs they produce. Service intents are taken with nextService in the
 * order the activities queued them.
 */
package com.belsalio.jemput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.util.Locale;

public class OrderTest extends AppTestBase {

    // Buka layar Pesan dan ketuk dua titik yang berjauhan: jemput lalu tujuan.
    static MapView orderOnMap(MainActivity a) {
        click(a, "Pesan");
        MapView m = map(a);
        tap(m, 40, 60);
        tap(m, 260, 300);
        return m;
    }

    static MainActivity provider(OrderTest t) {
        MainActivity b = t.start();
        sw(b, "Mode Pemberi Jasa").setChecked(true);
        waitFor(() -> b.driverMqtt != null && b.driverMqtt.isConnected());
        return b;
    }

    static double stubRouteMeters(MainActivity a) throws Exception {
        // Asks the same route server the app uses, with lon,lat pairs joined by ";", and reads
        // routes[0].distance in metres from the response body in r[1].
        String[] r = MainActivity.http(System.getProperty("jemput.osrm") + "/route/v1/driving/" + a.pickLon + ","
                + a.pickLat + ";" + a.destLon + "," + a.destLat, null);
        return new JSONObject(r[1]).getJSONArray("routes").getJSONObject(0).getDouble("distance");
    }

    @Test
    public void mapTapsSetPointsRouteAndNearbyDrivers() throws Exception {
        MainActivity a = start();
        orderOnMap(a);
        assertNotNull(a.pickLat);
        assertNotNull(a.destLat);
        waitFor(() -> a.routeOk);
        // The distance line must equal km applied to the server's metre value, so any change in
        // rounding shows up here.
        assertTrue(shows(a, "Jarak: " + MainActivity.km(stubRouteMeters(a)) + " km\n"));

        MainActivity b = provider(this);
        // Once provider mode is on, b's uid must appear in a's drivers map, and turning b off must
        // remove it again.
        waitFor(() -> a.drivers.containsKey(b.uid));
        assertTrue(a.nearby().size() >= 1);
        sw(b, "Mode Pemberi Jasa").setChecked(false);
        waitFor(() -> !a.drivers.containsKey(b.uid));
    }

    @Test
    public void routeServerDownGivesDashedFallback() {
        String osrm = System.getProperty("jemput.osrm");
        // The route server is pointed at port 9 on localhost, where this test expects no answer,
        // so the app must fall back to a straight line.
        System.setProperty("jemput.osrm", "http://127.0.0.1:9");
        try {
            MainActivity a = start();
            orderOnMap(a);
            waitFor(() -> shows(a, "(garis lurus)"));
            assertFalse(a.routeOk);
            double straight = MainActivity.haversine(a.pickLat, a.pickLon, a.destLat, a.destLon);
            // The fallback distance must equal the haversine distance between the two points
            // within 0.01.
            assertEquals(straight, a.routeMeters, 0.01);
        } finally {
            // Restored in finally so later tests reach the route server even if an assertion above
            // fails.
            System.setProperty("jemput.osrm", osrm);
        }
    }

    @Test
    public void orderReachesProviderWhoAcceptsAndFinishesTrip() throws Exception {
        MainActivity a = start();
        MainActivity b = provider(this);
        // Takes b's ON start intent off the queue so the next nextService call returns the trip
        // intent.
        nextService(); // ON
        waitFor(() -> a.drivers.containsKey(b.uid));
        orderOnMap(a);
        click(a, "Lanjut");
        byHint(a, "Catatan").setText("dua tas");

        // Foto lewat kamera: aplikasi kamera menulis ke order_camera.jpg milik ChatFileProvider.
        click(a, "Foto (Kamera)");
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        // No camera app runs here, so the test writes an 8 by 8 JPEG to the output uri itself
        // before reporting RESULT_OK.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        assertTrue(a.orderPhoto[0]);

        click(a, "Kirim");
        assertEquals("Mencari Pemberi Jasa", toast());
        // The latest dialog is global to the process, so this is the incoming-order dialog raised
        // on b's side.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pesanan masuk", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().contains("Catatan: dua tas"));
        assertTrue(shadowOf(d).getView() instanceof ImageView);

        // Accepting on b must reach a as its status text and queue a trip start for DriverService.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.orderStatus.equals("Pemberi Jasa: Terima"));
        Intent trip = nextService();
        assertTrue(trip.getBooleanExtra(DriverService.EXTRA_TRIP, false));
        android.app.Notification n = runService(trip);
        assertEquals("Tanda Jasa selalu dibayar tunai langsung ke Pemberi Jasa", text(n));
        assertNull(n.actions);

        click(b, "Perjalanan selesai");
        waitFor(() -> a.orderStatus.equals("Perjalanan selesai"));
        // The default of true makes a missing extra fail, so the trip-end intent must set
        // EXTRA_TRIP to false.
        assertFalse(nextService().getBooleanExtra(DriverService.EXTRA_TRIP, true));
        assertTrue(b.driverOn);
    }

    @Test
    public void declinedOrderAndRefusedOrders() {
        MainActivity a = start();
        click(a, "Pesan");
        click(a, "Lanjut");
        click(a, "Kirim");
        // With no points set yet, sending stops at the required-field toast.
        assertEquals("Lokasi jemput / Tujuan: Wajib", toast());

        MainActivity b = provider(this);
        waitFor(() -> a.drivers.containsKey(b.uid));
        click(a, "Beranda");
        orderOnMap(a);
        click(a, "Lanjut");
        // Pemberi Jasa ini tidak menawarkan Teman Bersih-Bersih (OFF bawaan).
        byText(a, "Teman Bersih-Bersih").performClick();
        click(a, "Kirim");
        // No nearby provider offers the chosen service, so the search ends with this toast instead
        // of a dialog.
        assertEquals("Pemberi Jasa terdekat: belum ada", toast());

        byText(a, "Titip Beli").performClick();
        click(a, "Kirim");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining on b reports Tolak back to a and leaves b off trip.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> a.orderStatus.equals("Pemberi Jasa: Tolak"));
        assertFalse(b.onTrip);
    }

    @Test
    public void savedAddressesAddUseDelete() {
        MainActivity a = start();
        click(a, "Alamat");
        click(a, "Tambah");
        click(a, "Simpan");
        // Location is checked before name, so the name toast only appears after a map tap.
        assertEquals("Lokasi: Wajib", toast());
        tap(map(a), 120, 150);
        click(a, "Simpan");
        assertEquals("Nama: Wajib", toast());
        byHint(a, "Nama").setText("Rumah");
        click(a, "Simpan");
        assertTrue(shows(a, "Rumah ("));

        click(a, "Tujuan");
        // The Tujuan button on a saved address copies its name and point into the destination and
        // opens the order screen.
        assertEquals("Rumah", a.destName);
        assertNotNull(a.destLat);
        assertTrue(shows(a, "Lokasi jemput → Tujuan"));

        click(a, "Beranda");
        click(a, "Alamat");
        click(a, "Hapus");
        assertFalse(shows(a, "Rumah ("));
        // Deleting the last address leaves an empty JSON array under the alamat key.
        assertEquals("[]", a.prefs.getString("alamat", null));
    }

    @Test
    public void rapatTandaJasaSharedPerCityAndUsedForEstimate() throws Exception {
        // A random city name keeps this test's record apart from other records sent to the same
        // broker.
        String city = "Kota " + MainActivity.randomHex(4);
        MainActivity a = start();
        click(a, "Rapat Tanda Jasa");
        click(a, "Simpan");
        assertEquals("Kota: Wajib", toast());
        byHint(a, "Kota").setText(city);
        byHint(a, "Nama Komunitas").setText("Warga Pertama");
        byHint(a, "Antar Teman /km").setText("3000");
        byHint(a, "Tarif terendah").setText("8000");
        click(a, "Simpan");
        assertEquals("Terkirim: Warga Pertama", toast());

        // Orang kedua di kota yang sama mengikuti nama komunitas yang pertama.
        MainActivity b = start();
        waitFor(() -> b.rapat.containsKey(MainActivity.cityKey(city)));
        click(b, "Rapat Tanda Jasa");
        byHint(b, "Kota").setText(city);
        byHint(b, "Nama Komunitas").setText("Nama Lain");
        click(b, "Simpan");
        // The second save keeps the community name already recorded for the city and rewrites the
        // field to show it.
        assertEquals("Warga Pertama", byHint(b, "Nama Komunitas").getText().toString());

        click(a, "Beranda");
        orderOnMap(a);
        waitFor(() -> a.routeOk);
        click(a, "Lanjut");
        assertTrue(((RadioButton) byText(a, "Antar Teman")).isChecked());
        // The fee is the per-km rate times whole kilometres rounded up, but never below the
        // minimum: 2500 m gives ceil(2.5) = 3 and 3 × 3000 = 9000, while 1200 m gives 2 × 3000 =
        // 6000, which is raised to 8000.
        long expect = Math.max(8000, (long) Math.ceil(stubRouteMeters(a) / 1000.0) * 3000);
        assertEquals(String.valueOf(expect), byHint(a, "Perkiraan Tanda Jasa").getText().toString());
        assertEquals(String.format(Locale.US, "Perkiraan Tanda Jasa: Rp %d", expect),
                byHint(a, "Perkiraan Tanda Jasa").getHint().toString());
    }
}
