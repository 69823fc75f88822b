/*
 * Starts the real MainActivity under Robolectric and drives it as a user would. start grants fine
 * location, sets up the activity and blocks until its MQTT client connects. The static helpers
 * walk the content view tree depth first and find views by exact text, text fragment or hint
 * prefix. After each click or tap they idle the main looper so posted UI work lands before the
 * next check. Every started controller is kept so the @After method can tear them all down, and
 * DriverService is run from the intents the activity queued.
 */
package com.belsalio.jemput;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// Bantuan uji: MainActivity asli di Robolectric, broker mosquitto dan stub di 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Holds the controllers from every start call in the current test, which stopActivities walks
     * in start order.
     */
    final List<ActivityController<MainActivity>> started = new ArrayList<>();

    MainActivity start() {
        // Granted before setup, so the activity is created with fine location already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        MainActivity a = c.get();
        waitFor(() -> a.mqtt.isConnected());
        return a;
    }

    @After
    public void stopActivities() {
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
        // The language is set back to "id" so a test that switches language does not change the
        // labels the next test searches for.
        I18n.setLang("id");
    }

    /**
     * Polls cond for up to 15 seconds, idling the main looper before each check so callbacks
     * posted from background threads get delivered; it returns as soon as cond holds and fails the
     * test once time runs out.
     */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        fail("waktu habis menunggu kondisi");
    }

    /**
     * Pre-order walk: the root comes first, then each child's whole subtree in child order, so
     * list order follows layout order.
     */
    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    static List<View> screen(MainActivity a) {
        return views(a.findViewById(android.R.id.content));
    }

    static <T extends View> List<T> all(MainActivity a, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View v : screen(a)) if (type.isInstance(v)) out.add(type.cast(v));
        return out;
    }

    // Tampilan dengan teks persis (tombol, switch, label).
    static TextView byText(MainActivity a, String text) {
        // contentEquals needs the whole text to match, so "Pesan" does not find a label that only
        // contains it; fail throws, so the return after it is never reached.
        for (TextView t : all(a, TextView.class)) if (text.contentEquals(t.getText())) return t;
        fail("tidak ada teks di layar: " + text);
        return null;
    }

    static Switch sw(MainActivity a, String text) {
        for (Switch s : all(a, Switch.class)) if (text.contentEquals(s.getText())) return s;
        fail("tidak ada switch: " + text);
        return null;
    }

    static boolean shows(MainActivity a, String part) {
        for (TextView t : all(a, TextView.class)) if (t.getText().toString().contains(part)) return true;
        return false;
    }

    static void click(MainActivity a, String text) {
        byText(a, text).performClick();
        // Idling after the click lets screen changes posted by the handler land before the caller
        // inspects the view tree.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText byHint(MainActivity a, String hint) {
        // Matches on a hint prefix, so a hint that goes on after the given words still matches;
        // views with no hint are skipped.
        for (EditText e : all(a, EditText.class)) if (e.getHint() != null && e.getHint().toString().startsWith(hint)) return e;
        fail("tidak ada isian: " + hint);
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // Ketuk peta di titik (x, y) seperti jari: turun lalu naik tanpa bergeser.
    static void tap(MapView map, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events use the same point, so the map sees a tap and not a drag; the up event is
        // stamped 50 ms after the down.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MapView map(MainActivity a) {
        List<MapView> maps = all(a, MapView.class);
        assertNotNull(maps.isEmpty() ? null : maps.get(0));
        return maps.get(0);
    }

    // Jalankan DriverService dengan Intent yang dimulai aplikasi dan kembalikan notifikasinya.
    static Notification runService(Intent it) {
        // startCommand(0, 1) passes flags 0 and start id 1, and the result is the notification the
        // service last posted in the foreground.
        ServiceController<DriverService> c = Robolectric.buildService(DriverService.class, it).create()
                .startCommand(0, 1);
        return shadowOf(c.get()).getLastForegroundNotification();
    }

    static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
