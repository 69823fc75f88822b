/*
 * Exercises the home screen, language choice, provider mode and service settings on a real
 * MainActivity, plus restarting a bare MQTT client. The provider tests follow the switch through
 * permission handling to the DriverService start intent. runService turns that intent into the
 * foreground notification whose text is then checked. Intents from the notification are fed back
 * through onNewIntent, both with DriverService.TOKEN and with a wrong token.
 */
package com.belsalio.jemput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Set;

public class HomeDriverTest extends AppTestBase {

    @Test
    public void homeLeadsToEveryScreen() {
        MainActivity a = start();
        // Each pair holds a home button label and a text the screen it opens must show; after each
        // check Beranda returns to home so the next label can be found.
        String[][] ways = {{"Pilih Layanan ON/OFF", "Pilih Layanan ON/OFF"}, {"Pesan", "Lokasi jemput → Tujuan"},
                {"Alamat", "belum ada"}, {"Rapat Tanda Jasa", "Nama komunitas ditetapkan"},
                {"Dompet Point Help Me", "Top Up Point Help Me:"}};
        for (String[] w : ways) {
            click(a, w[0]);
            assertTrue(w[0], shows(a, w[1]));
            click(a, "Beranda");
        }
        byText(a, "Mode Pemberi Jasa");
        click(a, "Bahasa / Language");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "th-rTH")
    public void languageFromCountryThenManualChoiceFollowsScreensAndNotification() {
        MainActivity a = start();
        // Under the th-rTH qualifier the activity stores "th" as its automatic language, and the
        // next clicks must find the Thai labels.
        assertEquals("th", a.prefs.getString("lang_auto", null));
        click(a, "สั่ง"); // "Pesan" dalam bahasa Thai
        click(a, "หน้าแรก");
        click(a, "ภาษา / Language");
        // Item 2 is the third entry of the language dialog, which this test expects to store "vi"
        // as the manual choice; later labels and the service notification must then be in that
        // language.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("vi", a.prefs.getString("lang_manual", null));
        byText(a, "Đặt");
        sw(a, "Chế độ Người cung cấp dịch vụ").setChecked(true);
        Notification n = runService(nextService());
        assertTrue(text(n), text(n).contains("Người cung cấp dịch vụ ON"));
    }

    @Test
    public void driverOnStartsServiceAndMqttOffStopsBoth() {
        MainActivity a = start();
        // Tanpa izin lokasi, ON menunggu jawaban izin.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission denied, the switch alone must not turn provider mode on; it only
        // issues a request with REQ_DRIVER_PERMS.
        sw(a, "Mode Pemberi Jasa").setChecked(true);
        assertFalse(a.driverOn);
        assertEquals(MainActivity.REQ_DRIVER_PERMS, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(MainActivity.REQ_DRIVER_PERMS, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(a.driverOn);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only the granted result queues the DriverService start, whose services extra lists the
        // names that are on by default.
        a.onRequestPermissionsResult(MainActivity.REQ_DRIVER_PERMS, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        Intent it = nextService();
        assertEquals(DriverService.class.getName(), it.getComponent().getClassName());
        assertEquals("Antar Teman, Titip Beli", it.getStringExtra(DriverService.EXTRA_SERVICES));
        Notification n = runService(it);
        assertEquals("Pemberi Jasa ON • Antar Teman, Titip Beli", text(n));
        assertEquals("Pemberi Jasa OFF", n.actions[0].title.toString());
        // The provider's own MQTT client must exist and be connected before the notification
        // intents are checked.
        waitFor(() -> a.driverMqtt != null && a.driverMqtt.isConnected());

        // Intent dengan token lain diabaikan.
        Intent fake = new Intent(a, MainActivity.class).putExtra(DriverService.EXTRA_DRIVER_OFF, true)
                .putExtra(DriverService.EXTRA_TOKEN, "bukan-token");
        a.onNewIntent(fake);
        assertTrue(a.driverOn);

        // Tap notifikasi membuka tampilan Pemberi Jasa.
        a.onNewIntent(new Intent(a, MainActivity.class).putExtra(DriverService.EXTRA_OPEN_DRIVER, true)
                .putExtra(DriverService.EXTRA_TOKEN, DriverService.TOKEN));
        assertTrue(shows(a, "Menunggu Pesanan masuk"));

        // Aksi "Pemberi Jasa OFF" dari notifikasi.
        a.onNewIntent(new Intent(a, MainActivity.class).putExtra(DriverService.EXTRA_DRIVER_OFF, true)
                .putExtra(DriverService.EXTRA_TOKEN, DriverService.TOKEN));
        // The OFF action with the right token clears driverOn, sets driverMqtt to null and stops
        // DriverService.
        assertFalse(a.driverOn);
        assertNull(a.driverMqtt);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(DriverService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void serviceSettingsKeepAtLeastOneOn() {
        MainActivity a = start();
        click(a, "Pilih Layanan ON/OFF");
        // The screen must hold exactly five switches in SERVICE_NAMES order, with 0 and 2 on and 1
        // off by default.
        List<Switch> sw = all(a, Switch.class);
        assertEquals(5, sw.size());
        for (int i = 0; i < 5; i++) assertEquals(Logic.SERVICE_NAMES[i], sw.get(i).getText().toString());
        assertTrue(sw.get(0).isChecked() && !sw.get(1).isChecked() && sw.get(2).isChecked());

        sw.get(2).setChecked(false);
        assertFalse(a.prefs.getBoolean("svc_asisten", true));
        // With switch 2 off, switch 0 is the last one on, so turning it off is refused with a
        // toast and the switch is checked again.
        sw.get(0).setChecked(false);
        assertEquals("Minimal satu layanan harus ON.", toast());
        assertTrue(sw.get(0).isChecked());
        sw.get(3).setChecked(true);
        assertTrue(a.prefs.getBoolean("svc_bersih", false));

        // DriverService tanpa label membaca kunci yang sama dengan bawaan yang sama.
        Notification n = runService(null);
        // The expected text confirms that switches 0 and 3 are the ones on after the changes
        // above, even with no services extra in the intent.
        assertEquals("Pemberi Jasa ON • Antar Teman, Teman Bersih-Bersih", text(n));
    }

    @Test
    public void mqttStopThenStartLeavesOneLoop() {
        // Threads alive before the client starts are left out, so only ping threads from this
        // client are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Mqtt m = new Mqtt("jemput-uji-ulang", null, new Mqtt.Listener() {
            @Override public void onMessage(String topic, String payload) { }
            @Override public void onConnected() { }
            @Override public void onDisconnected() { }
        });
        m.start();
        waitFor(m::isConnected);
        // Calling stop and start back to back is the case under test; the wait below polls until
        // the new ping threads settle at one.
        m.stop();
        m.start();
        waitFor(m::isConnected);
        // Thread ping lama (tidur 30 detik) harus sudah berhenti, tidak ikut jalan lagi.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && t.getName().equals("jemput-mqtt-ping")).count() == 1);
        m.stop();
    }
}
