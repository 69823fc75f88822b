/*
 * Single activity that builds every screen in code and connects ordering, provider mode, saved
 * addresses, per-city fee agreements and a Stellar wallet. One shared MQTT client under a random
 * per-launch uid hears provider presence, replies to this device's orders and city agreements. A
 * second client exists only while provider mode is ON; it publishes retained presence and receives
 * orders. Incoming messages move to the UI thread and handleMessage dispatches them by topic
 * segment, updating the drivers and rapat maps. Routing, Horizon reads and transaction submits run
 * on plain threads, and each posts its result back with runOnUiThread.
 */
package com.belsalio.jemput;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

// Layar utama Help Me Community. Semua layar dibangun lewat kode, teks lewat I18n.tr.
public class MainActivity extends Activity implements Mqtt.Listener {
    /**
     * Content-provider authority for the camera output URI. The photo is later read back by the
     * name order_camera.jpg from getCacheDir().
     */
    static final String AUTHORITY = "com.belsalio.jemput.files";
    /**
     * Prefix of every MQTT topic. handleMessage strips it and splits the rest once at "/", so
     * "jemput/driver/ab12" yields the kind "driver" and the id "ab12".
     */
    static final String TOPIC = "jemput/";
    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell their own
     * results apart from any others.
     */
    static final int REQ_ORDER_PHOTO = 31;
    static final int REQ_DRIVER_PERMS = 32;
    // XLM yang selalu disisakan di akun (cadangan jaringan + biaya); kelebihannya ditukar otomatis.
    static final long XLM_RESERVE_STROOPS = 20_000_000L;
    /**
     * Index-aligned with Logic.SERVICE_CODES. onCodes, showServiceSettings and startDriverService
     * all pair key i with code i, and indices 0 and 2 default to ON.
     */
    static final String[] SVC_KEYS = {"svc_bike", "svc_mobil", "svc_asisten", "svc_bersih", "svc_angkat"};
    // Kolom tarif Rapat Tanda Jasa (sesudah kota dan nama komunitas).
    static final String[] FEE_KEYS = {"bike", "mobil", "asisten", "angkat", "bersih", "min", "max"};

    /**
     * Wallet callback, called on the UI thread with a success flag and a user-facing message.
     */
    interface TxDone { void onTx(boolean ok, String message); }
    /**
     * Receives a null point list when no road route was obtained; meters then holds the
     * straight-line distance.
     */
    interface RouteDone { void onRoute(List<double[]> points, double meters); }

    /**
     * Private prefs file "jemput". It holds the language choice, service switches, saved
     * addresses, the city agreement and the wallet secret.
     */
    SharedPreferences prefs;
    /**
     * New on every activity instance. The client ids, this device's reply topic and its presence
     * topic all change with it.
     */
    final String uid = randomHex(8);
    Mqtt mqtt;          // klien umum: Pemberi Jasa terdekat, balasan pesanan, Rapat Tanda Jasa
    Mqtt driverMqtt;    // klien Pemberi Jasa ON; will-nya menghapus kehadiran
    /**
     * onTrip only means something while driverOn is set; switching provider mode off clears it
     * together with tripOrder.
     */
    boolean driverOn, onTrip;
    /**
     * The accepted order JSON, shown on the provider screen and answered with "selesai" when the
     * trip is finished.
     */
    JSONObject tripOrder;
    /**
     * Presence payloads keyed by the provider uid taken from the topic suffix. An empty retained
     * payload removes an entry, and insertion order is kept.
     */
    final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    /**
     * Latest agreement per cityKey, received from retained rapat topics or saved locally.
     * saveRapat reads it to adopt an existing community name.
     */
    final Map<String, JSONObject> rapat = new HashMap<>();
    /**
     * Boxed so that null means "not chosen yet". Each latitude is always set together with its
     * longitude.
     */
    Double pickLat, pickLon, destLat, destLon;
    String pickName, destName;
    /**
     * Distance of the last route request in meters. It is reset to 0 while a request is pending,
     * which hides the distance line.
     */
    double routeMeters;
    /**
     * True only when the routing server returned a road geometry; false means the distance is a
     * straight line.
     */
    boolean routeOk;
    /**
     * Set only while the order map screen is showing; screen() nulls both fields for every other
     * screen.
     */
    MapView orderMap;
    TextView orderInfo;
    /**
     * currentOrderId filters incoming replies. orderStatus is shown on the home screen once it is
     * non-empty.
     */
    String currentOrderId, orderStatus = "";
    /**
     * One-element array so the form, the photo result handler and SendOrderClick share one mutable
     * flag.
     */
    final boolean[] orderPhoto = new boolean[1];
    /**
     * USDC balance in stroops, where -1 means not yet known. The withdraw preview hides the
     * remaining balance while it is negative.
     */
    long usdcStroops = -1;

    @Override
    protected void onCreate(Bundle state) {
        // Prefs must be loaded before applyLang, because applyLang reads the manual language from
        // them.
        super.onCreate(state);
        prefs = getSharedPreferences("jemput", MODE_PRIVATE);
        applyLang();
        // The shared client subscribes to every provider's presence, to replies addressed to this
        // uid and to every city agreement, all before start().
        mqtt = new Mqtt("jemput-" + uid, null, this);
        mqtt.subscribe(TOPIC + "driver/+");
        mqtt.subscribe(TOPIC + "reply/" + uid);
        mqtt.subscribe(TOPIC + "rapat/+");
        mqtt.start();
        // The home screen is built first so that a provider-mode intent handled next can replace
        // it.
        showHome();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent for later reads.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Provider mode is switched off before the shared client stops. Clearing retained presence
        // can fall back to publishing through the shared client, which would fail once it is
        // stopped.
        if (driverOn) setDriverOn(false);
        mqtt.stop();
        super.onDestroy();
    }

    // ================= Bahasa =================

    // Pilihan manual lebih dulu; sebelum ada pilihan, bahasa dari negara perangkat (lang_auto).
    void applyLang() {
        // A manual choice that I18n accepts always wins. Otherwise the language is derived from
        // the device locale's country and recorded as lang_auto on each such launch.
        String manual = prefs.getString("lang_manual", null);
        if (I18n.valid(manual)) {
            I18n.setLang(manual);
            return;
        }
        String auto = I18n.langForCountry(getResources().getConfiguration().locale.getCountry());
        prefs.edit().putString("lang_auto", auto).apply();
        I18n.setLang(auto);
    }

    void showLanguage() {
        // The chosen item index is used directly in I18n.LANGS, so NAMES and LANGS must stay in
        // the same order.
        new AlertDialog.Builder(this).setTitle(I18n.tr("Bahasa / Language"))
                .setItems(I18n.NAMES, (d, which) -> setLanguage(I18n.LANGS[which])).show();
    }

    void setLanguage(String code) {
        prefs.edit().putString("lang_manual", code).apply();
        I18n.setLang(code);
        // A running provider service is restarted so that its notification text is rebuilt in the
        // new language, keeping the current trip flag.
        if (driverOn) startDriverService(onTrip);
        showHome();
    }

    // ================= Beranda =================

    void showHome() {
        // Home is built with back=false, so it has no Beranda button.
        LinearLayout l = screen("Help Me Community", false);
        text(l, I18n.tr("Bahasa") + ": " + I18n.currentName());
        button(l, I18n.tr("Bahasa / Language"), v -> showLanguage());
        driverSwitch(l);
        button(l, I18n.tr("Pilih Layanan ON/OFF"), v -> showServiceSettings());
        button(l, I18n.tr("Pesan"), v -> showOrder());
        button(l, I18n.tr("Alamat"), v -> showAlamatTersimpan());
        button(l, I18n.tr("Rapat Tanda Jasa"), v -> showRapatTandaJasa());
        button(l, I18n.tr("Dompet Point Help Me"), v -> showWallet());
        if (!orderStatus.isEmpty()) text(l, I18n.tr("Pesanan") + ": " + orderStatus);
    }

    void driverSwitch(LinearLayout l) {
        Switch sw = new Switch(this);
        sw.setText(I18n.tr("Mode Pemberi Jasa"));
        // The checked state is set before the listener is attached, so building the screen does
        // not toggle provider mode.
        sw.setChecked(driverOn);
        sw.setOnCheckedChangeListener((b, on) -> {
            // setDriverOn may only request permission and return. showDriver then shows the real
            // driverOn state, and the permission result turns the mode on later.
            setDriverOn(on);
            showDriver();
        });
        l.addView(sw);
    }

    // ================= Pemberi Jasa ON/OFF =================

    void handleIntent(Intent it) {
        if (it == null) return;
        // When both extras are set, the "off" request takes precedence over opening the provider
        // screen.
        boolean open = it.getBooleanExtra(DriverService.EXTRA_OPEN_DRIVER, false);
        boolean off = it.getBooleanExtra(DriverService.EXTRA_DRIVER_OFF, false);
        if (!open && !off) return;
        // Intent dari luar tanpa token proses ini diabaikan.
        if (!DriverService.TOKEN.equals(it.getStringExtra(DriverService.EXTRA_TOKEN))) return;
        // Only intents that carry DriverService.TOKEN reach here.
        if (off) {
            setDriverOn(false);
            showHome();
        } else {
            showDriver();
        }
    }

    void setDriverOn(boolean on) {
        // Repeated requests for the current state do nothing, which also keeps a second presence
        // client from being created.
        if (on == driverOn) return;
        // Layanan lokasi latar depan butuh izin lokasi; ON menunggu jawaban izin.
        if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Provider mode stays OFF until onRequestPermissionsResult calls this method again
            // with the permission granted.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}, REQ_DRIVER_PERMS);
            return;
        }
        driverOn = on;
        // Retained presence topic for this uid; the provider client's constructor receives it as
        // well.
        String topic = TOPIC + "driver/" + uid;
        if (on) {
            // The service starts in non-trip mode, listing the services currently ON.
            startDriverService(false);
            driverMqtt = new Mqtt("jemput-d-" + uid, topic, new Mqtt.Listener() {
                @Override public void onMessage(String t, String p) { MainActivity.this.onMessage(t, p); }
                // Presence is republished on every (re)connect, so the retained position is
                // refreshed after each reconnect.
                @Override public void onConnected() { publishPresence(); }
                @Override public void onDisconnected() { }
            });
            // Orders are addressed per provider, so only this uid's order topic is subscribed.
            driverMqtt.subscribe(TOPIC + "order/" + uid);
            driverMqtt.start();
        } else {
            onTrip = false;
            tripOrder = null;
            stopService(new Intent(this, DriverService.class));
            // An empty retained payload clears presence for everyone, and handleMessage treats an
            // empty payload as removal. If the provider client cannot publish, the shared client
            // sends the clear instead.
            if (!driverMqtt.publish(topic, "", true)) mqtt.publish(topic, "", true);
            driverMqtt.stop();
            driverMqtt = null;
        }
    }

    List<String> onCodes() {
        List<String> on = new ArrayList<>();
        for (int i = 0; i < SVC_KEYS.length; i++) {
            // The defaults here must match showServiceSettings and startDriverService: bike and
            // asisten are ON when never set.
            if (prefs.getBoolean(SVC_KEYS[i], i == 0 || i == 2)) on.add(Logic.SERVICE_CODES[i]);
        }
        return on;
    }

    /**
     * Intent extras carry the joined service label, the trip flag and the bike and asisten
     * switches. From Android O the service is started as a foreground service.
     */
    void startDriverService(boolean trip) {
        Intent it = new Intent(this, DriverService.class);
        it.putExtra(DriverService.EXTRA_SERVICES, Logic.serviceLabel(onCodes()));
        it.putExtra(DriverService.EXTRA_TRIP, trip);
        it.putExtra(DriverService.EXTRA_BIKE, prefs.getBoolean(SVC_KEYS[0], true));
        it.putExtra(DriverService.EXTRA_ASISTEN, prefs.getBoolean(SVC_KEYS[2], true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(it);
        else startService(it);
    }

    // Kehadiran Pemberi Jasa (retained): posisi dan layanan yang ON.
    void publishPresence() {
        // The field is read once so that the null check and the publish use the same client even
        // if provider mode is switched off meanwhile.
        Mqtt m = driverMqtt;
        if (m == null) return;
        try {
            double[] me = myLocation();
            // The payload carries this uid, the last known position and the codes currently ON.
            // driversFor matches customers' service choices against the "svc" array.
            JSONObject o = new JSONObject().put("id", uid).put("lat", me[0]).put("lon", me[1])
                    .put("svc", new JSONArray(onCodes()));
            m.publish(TOPIC + "driver/" + uid, o.toString(), true);
        } catch (Exception ignored) {
        }
    }

    double[] myLocation() {
        try {
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            // GPS is tried before the network provider, and the first non-null fix wins. Missing
            // permission throws and is caught, so the fallback point is returned.
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location loc = lm.getLastKnownLocation(p);
                if (loc != null) return new double[]{loc.getLatitude(), loc.getLongitude()};
            }
        } catch (Exception ignored) {
            // tanpa izin lokasi: pakai titik awal peta
        }
        return new double[]{-6.2, 106.8167};
    }

    // Tampilan Pemberi Jasa: status, layanan, dan perjalanan yang berjalan.
    void showDriver() {
        LinearLayout l = screen(I18n.tr("Mode Pemberi Jasa"), true);
        driverSwitch(l);
        // The whole phrase with ON or OFF is used as the translation key, not the two parts
        // separately.
        text(l, I18n.tr("Pemberi Jasa " + (driverOn ? "ON" : "OFF")));
        text(l, I18n.tr("Layanan") + ": " + I18n.tr(Logic.serviceLabel(onCodes())));
        // A trip shows the order details and a finish button. An idle provider in ON mode shows a
        // waiting line, and OFF shows neither.
        if (onTrip && tripOrder != null) {
            text(l, orderText(tripOrder));
            button(l, I18n.tr("Perjalanan selesai"), v -> finishTrip());
        } else if (driverOn) {
            text(l, I18n.tr("Menunggu") + " " + I18n.tr("Pesanan masuk"));
        }
    }

    // ================= Pilih Layanan ON/OFF =================

    void showServiceSettings() {
        LinearLayout l = screen(I18n.tr("Pilih Layanan ON/OFF"), true);
        // states mirrors the saved switch values. Every listener shares it, so the "at least one
        // ON" rule sees the others' current state.
        boolean[] states = new boolean[SVC_KEYS.length];
        Switch[] switches = new Switch[SVC_KEYS.length];
        for (int i = 0; i < SVC_KEYS.length; i++) {
            states[i] = prefs.getBoolean(SVC_KEYS[i], i == 0 || i == 2);
            switches[i] = new Switch(this);
            switches[i].setText(I18n.tr(Logic.serviceName(Logic.SERVICE_CODES[i])));
            switches[i].setChecked(states[i]);
            l.addView(switches[i]);
        }
        String msg = I18n.tr("Minimal satu layanan harus ON.");
        // Listeners are attached in a second pass because each one receives the complete switches
        // array, and only after setChecked so that building the screen does not save anything.
        for (int i = 0; i < SVC_KEYS.length; i++) {
            switches[i].setOnCheckedChangeListener(new ServiceSwitchListener(
                    this, states, switches, SVC_KEYS, Logic.SERVICE_CODES, i, msg));
        }
    }

    public final void onServiceSwitch(boolean[] states,
            Switch[] switches, String[] keys, String[] codes, int i, String msg, CompoundButton b, boolean on) {
        // Switching off the last ON service is refused. For example, with only bike ON, turning
        // bike off finds no other true state, forces the switch back on and shows msg.
        if (!on) {
            boolean other = false;
            for (int j = 0; j < states.length; j++) if (j != i && states[j]) other = true;
            if (!other) {
                // setChecked(true) fires this listener again with on=true, which stores true once
                // more and refreshes the service when provider mode is ON.
                switches[i].setChecked(true);
                toast(msg);
                return;
            }
        }
        states[i] = on;
        prefs.edit().putBoolean(keys[i], on).apply();
        // The running service and the retained presence are refreshed so the notification and
        // customers' driversFor results follow the new set.
        if (driverOn) {
            startDriverService(onTrip);
            publishPresence();
        }
    }

    // ================= Pesan di peta =================

    void showOrder() {
        LinearLayout l = screen(I18n.tr("Pesan"), true);
        text(l, I18n.tr("Lokasi jemput") + " → " + I18n.tr("Tujuan"));
        MapView map = new MapView(this);
        l.addView(map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (320 * getResources().getDisplayMetrics().density)));
        orderMap = map;
        orderInfo = text(l, "");
        map.setPickupLabel(I18n.tr("Lokasi jemput"));
        map.setDestLabel(I18n.tr("Tujuan"));
        // Previously chosen points, for example from a saved address, are drawn again and the view
        // is centred on the pickup.
        map.setPickup(pickLat, pickLon);
        map.setDest(destLat, destLon);
        if (pickLat != null) map.setCenter(pickLat, pickLon);
        // If a pickup already exists, the next tap sets the destination; otherwise it sets the
        // pickup.
        boolean[] pickingDest = {pickLat != null};
        // The tapped coordinates are not used here; each tap just refreshes the distance and the
        // provider count.
        BiConsumer<Double, Double> onPoint = (lat, lon) -> updateOrderInfo();
        Runnable[] after = {this::requestRoute};
        map.setTapListener(new OrderMapTapListener(this, pickingDest, map, onPoint, after));
        button(l, I18n.tr("Lanjut"), v -> showSimpleOrder());
        button(l, I18n.tr("Alamat"), v -> showAlamatTersimpan());
        // Nearby markers and an existing route are drawn right away instead of waiting for the
        // next presence message or tap.
        updateNearby();
        requestRoute();
    }

    // Tap pertama: lokasi jemput, tap berikutnya: tujuan (bergantian).
    public final void onOrderMapTap(boolean[] pickingDest, MapView map,
            BiConsumer onPoint, Runnable[] after, double lat, double lon) {
        // Taps alternate: with no pickup, tap A sets the pickup, tap B the destination, tap C the
        // pickup again. Clearing the name makes the form show coordinates.
        if (!pickingDest[0]) {
            pickLat = lat;
            pickLon = lon;
            pickName = null;
            map.setPickup(lat, lon);
        } else {
            destLat = lat;
            destLon = lon;
            destName = null;
            map.setDest(lat, lon);
        }
        pickingDest[0] = !pickingDest[0];
        onPoint.accept(lat, lon);
        // after[0] holds requestRoute, which does nothing until both points exist.
        if (after[0] != null) after[0].run();
    }

    void requestRoute() {
        // Nothing is requested until both pickup and destination are set.
        if (pickLat == null || destLat == null) return;
        // The old route state is reset first, so the info line hides the distance until the new
        // result arrives.
        routeOk = false;
        routeMeters = 0;
        // The map is captured at request time, so a late result draws on the map that asked and
        // not on a map built later.
        MapView map = orderMap;
        fetchRoute(pickLat, pickLon, destLat, destLon, "driving", (pts, meters) -> {
            routeOk = pts != null;
            routeMeters = meters;
            if (map != null) {
                map.setRoute(pts);
                // Without road points, a straight fallback line is drawn between the current
                // pickup and destination; with points, the fallback line is cleared.
                if (pts != null) map.setFallbackLine(null, null, null, null);
                else map.setFallbackLine(pickLat, pickLon, destLat, destLon);
            }
            updateOrderInfo();
        });
    }

    void fetchRoute(double lat1, double lon1, double lat2, double lon2, String profile, RouteDone done) {
        // Runs RouteTask on a named background thread; its result reaches done on the UI thread.
        new Thread(new RouteTask(this, lat1, lon1, lat2, lon2, profile, done),
                "jemput-route").start();
    }

    // Di latar belakang: minta rute ke server; gagal → null (garis putus-putus) dengan jarak garis lurus.
    public final void loadRoute(double lat1, double lon1, double lat2,
            double lon2, String profile, RouteDone done) {
        List<double[]> pts = null;
        // The straight-line distance is the preset result, so any failure below still yields a
        // distance with null points.
        double meters = haversine(lat1, lon1, lat2, lon2);
        try {
            // Server rute (OSRM route/v1); bisa diganti lewat properti sistem jemput.osrm.
            String osrm = System.getProperty("jemput.osrm", "https://router.project-osrm.org");
            // OSRM expects coordinates as longitude,latitude, so each point is written in that
            // order.
            String[] r = http(osrm + "/route/v1/" + profile + "/" + lon1 + "," + lat1 + ";" + lon2 + "," + lat2
                    + "?overview=full&geometries=geojson", null);
            JSONObject o = new JSONObject(r[1]);
            // Both the HTTP status 200 and the body code "Ok" are required; anything else keeps
            // the straight-line result.
            if ("200".equals(r[0]) && "Ok".equals(o.optString("code"))) {
                JSONObject route = o.getJSONArray("routes").getJSONObject(0);
                JSONArray c = route.getJSONObject("geometry").getJSONArray("coordinates");
                List<double[]> list = new ArrayList<>();
                for (int i = 0; i < c.length(); i++) {
                    // GeoJSON coordinates are [lon, lat]; each one is swapped into {lat, lon} for
                    // MapView.
                    list.add(new double[]{c.getJSONArray(i).getDouble(1), c.getJSONArray(i).getDouble(0)});
                }
                // The road distance from the first route replaces the straight-line value only
                // when the geometry parsed.
                meters = route.getDouble("distance");
                pts = list;
            }
        } catch (Exception ignored) {
        }
        final List<double[]> fp = pts;
        final double fm = meters;
        // The callback runs on the UI thread because it touches views and activity fields.
        runOnUiThread(() -> done.onRoute(fp, fm));
    }

    void updateOrderInfo() {
        // Returns quietly when the order screen is not showing, since screen() nulls orderInfo.
        if (orderInfo == null) return;
        StringBuilder sb = new StringBuilder();
        // The distance line appears only when both points exist and a distance is known. For
        // example, 12345 m shows as "12.3 km", with "(garis lurus)" appended when there is no road
        // route.
        if (pickLat != null && destLat != null && routeMeters > 0) {
            sb.append(I18n.tr("Jarak")).append(": ").append(km(routeMeters)).append(" km");
            if (!routeOk) sb.append(" (garis lurus)");
            sb.append('\n');
        }
        sb.append(I18n.tr("Pemberi Jasa terdekat")).append(": ");
        // Counts every known provider presence, whatever services it offers.
        int n = nearby().size();
        sb.append(n == 0 ? I18n.tr("belum ada") : String.valueOf(n));
        orderInfo.setText(sb.toString());
    }

    List<double[]> nearby() {
        List<double[]> list = new ArrayList<>();
        // optDouble yields NaN for a missing coordinate, and that value is passed on to the map.
        for (JSONObject d : drivers.values()) list.add(new double[]{d.optDouble("lat"), d.optDouble("lon")});
        return list;
    }

    void updateNearby() {
        // Markers are updated only while the order map is showing, but the info text is refreshed
        // either way.
        if (orderMap != null) orderMap.setNearbyDrivers(nearby());
        updateOrderInfo();
    }

    // Pemberi Jasa ON yang menawarkan layanan itu.
    List<String> driversFor(String service) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : drivers.entrySet()) {
            JSONArray svc = e.getValue().optJSONArray("svc");
            // A provider with svc ["bike","asisten"] is listed for "bike". A code repeated in one
            // provider's array adds that id again, and that provider then gets the order once per
            // entry.
            for (int i = 0; svc != null && i < svc.length(); i++) {
                if (service.equals(svc.optString(i))) ids.add(e.getKey());
            }
        }
        return ids;
    }

    // ================= Formulir pesanan =================

    void showSimpleOrder() {
        LinearLayout l = screen(I18n.tr("Pesanan"), true);
        // Fields start with the saved-address name, or with five-decimal coordinates when the
        // point was tapped.
        EditText etPick = field(l, I18n.tr("Lokasi jemput"), pointName(pickName, pickLat, pickLon));
        EditText etDest = field(l, I18n.tr("Tujuan"), pointName(destName, destLat, destLon));
        text(l, I18n.tr("Pilih layanan"));
        RadioGroup group = new RadioGroup(this);
        l.addView(group);
        EditText etNote = field(l, I18n.tr("Catatan"), "");
        EditText etName = field(l, I18n.tr("Nama"), "");
        EditText etFee = field(l, I18n.tr("Tanda Jasa") + " (Rp)", "");
        TextView photo = text(l, "");
        // The photo flag is reset for each new form, so a photo from an earlier order is not
        // attached unless a new one is taken.
        orderPhoto[0] = false;
        button(l, I18n.tr("Foto") + " (" + I18n.tr("Kamera") + ")", v -> takeOrderPhoto());
        // Created without a listener. Selecting a service installs a SendOrderClick bound to that
        // service, the route flag and the city.
        Button send = button(l, I18n.tr("Kirim"), null);
        text(l, I18n.tr("Tanda Jasa selalu dibayar tunai langsung ke Pemberi Jasa"));
        Runnable[] after = {this::showHome};
        // The city is read once, when the form is built.
        String city = prefs.getString("rapat_city", "");
        for (int i = 0; i < Logic.SERVICE_CODES.length; i++) {
            String code = Logic.SERVICE_CODES[i];
            RadioButton rb = new RadioButton(this);
            rb.setText(I18n.tr(Logic.serviceName(code)));
            rb.setOnCheckedChangeListener((b, on) -> {
                if (!on) return;
                // The fee is re-estimated from routeMeters on each selection; -1 (no agreement for
                // that service) leaves the field empty.
                long fee = feeEstimate(code, routeMeters);
                etFee.setText(fee < 0 ? "" : String.valueOf(fee));
                etFee.setHint(I18n.tr("Perkiraan") + " " + I18n.tr("Tanda Jasa") + ": "
                        + (fee < 0 ? I18n.tr("belum ada") : "Rp " + fee));
                send.setOnClickListener(new SendOrderClick(this, etPick, etDest, etNote,
                        routeOk, etFee, code, city, orderPhoto, etName, after));
            });
            group.addView(rb);
            // Checking the first option after it joins the group fires its listener, so the send
            // button and fee are ready without user input.
            if (i == 0) rb.setChecked(true);
        }
        // Stored last so onActivityResult can mark the photo as taken on this form.
        photoLabel = photo;
    }

    TextView photoLabel;

    void takeOrderPhoto() {
        Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes to the provider URI, and the grant flags let it write there.
        cam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + AUTHORITY + "/order_camera.jpg"));
        cam.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(cam, REQ_ORDER_PHOTO);
        } catch (ActivityNotFoundException e) {
            toast(I18n.tr("Kamera") + ": " + I18n.tr("Gagal"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int req, String[] perms, int[] results) {
        super.onRequestPermissionsResult(req, perms, results);
        // Only the first result, fine location, decides; a denied notification permission does not
        // stop provider mode.
        if (req != REQ_DRIVER_PERMS) return;
        if (results.length == 0 || results[0] != PackageManager.PERMISSION_GRANTED) {
            toast(I18n.tr("Izin") + " " + I18n.tr("Lokasi") + " ✗");
            return;
        }
        // Calling setDriverOn again re-checks the permission and now starts the service and
        // presence client.
        setDriverOn(true);
        showDriver();
    }

    @Override
    protected void onActivityResult(int req, int result, Intent data) {
        super.onActivityResult(req, result, data);
        if (req != REQ_ORDER_PHOTO || result != RESULT_OK) return;
        // A photo counts only when the cache file exists and is non-empty after the camera reports
        // success.
        orderPhoto[0] = new File(getCacheDir(), "order_camera.jpg").length() > 0;
        if (photoLabel != null && orderPhoto[0]) photoLabel.setText(I18n.tr("Foto") + " ✓");
    }

    // Kirim pesanan lewat Mqtt ke Pemberi Jasa ON yang menawarkan layanan itu.
    public final void sendOrder(EditText etPick, EditText etDest,
            EditText etNote, boolean routeOk, EditText etFee, String service, String city, boolean[] photo,
            EditText etName, Runnable[] after, View v) {
        // Both points are required. Typed names alone are not enough, because the order carries
        // coordinates.
        if (pickLat == null || destLat == null) {
            toast(I18n.tr("Lokasi jemput") + " / " + I18n.tr("Tujuan") + ": " + I18n.tr("Wajib"));
            return;
        }
        // Only providers currently advertising the chosen service receive the order; if there are
        // none, nothing is sent.
        List<String> targets = driversFor(service);
        if (targets.isEmpty()) {
            toast(I18n.tr("Pemberi Jasa terdekat") + ": " + I18n.tr("belum ada"));
            return;
        }
        try {
            // The random order id lets replies be matched through currentOrderId.
            String id = randomHex(6);
            JSONObject o = new JSONObject().put("id", id).put("from", uid).put("service", service)
                    .put("city", city).put("name", etName.getText().toString().trim())
                    .put("pickName", etPick.getText().toString().trim()).put("pickLat", pickLat).put("pickLon", pickLon)
                    .put("destName", etDest.getText().toString().trim()).put("destLat", destLat).put("destLon", destLon)
                    .put("note", etNote.getText().toString().trim()).put("fee", etFee.getText().toString().trim())
                    .put("meters", Math.round(routeMeters)).put("route", routeOk);
            File f = new File(getCacheDir(), "order_camera.jpg");
            // The photo is attached only when the file is under 1,000,000 bytes, as Base64 inside
            // the JSON, which grows it by about a third.
            if (photo[0] && f.length() > 0 && f.length() < 1_000_000) {
                o.put("photo", Base64.encodeToString(readAll(new FileInputStream(f)), Base64.NO_WRAP));
            }
            // One non-retained copy goes to each matching provider's order topic. The loop stops
            // at the first failed publish, after earlier copies were already sent.
            for (String d : targets) {
                if (!mqtt.publish(TOPIC + "order/" + d, o.toString(), false)) {
                    toast(I18n.tr("Gagal") + ": MQTT");
                    return;
                }
            }
            // The id and status are set only after every publish succeeded, so replies to a failed
            // send are not tracked.
            currentOrderId = id;
            orderStatus = I18n.tr("Mencari Pemberi Jasa");
            toast(orderStatus);
        } catch (Exception e) {
            toast(I18n.tr("Gagal") + ": " + e.getMessage());
            return;
        }
        // after[0] runs only on success; the form passes showHome.
        if (after[0] != null) after[0].run();
    }

    public final void sendOrder(EditText etPick, EditText etDest,
            EditText etNote, boolean routeOk, EditText etFee, String service, String city, boolean photo,
            EditText etName, EditText extra, View v) {
        // Wraps the photo flag in a new one-element array and passes an empty Runnable array, so
        // nothing runs after a successful send.
        sendOrder(etPick, etDest, etNote, routeOk, etFee, service,
                city, new boolean[]{photo}, etName, new Runnable[1], v);
    }

    // ================= Pesanan masuk dan perjalanan (Pemberi Jasa) =================

    @Override
    public void onMessage(String topic, String payload) {
        // Handling is posted to the UI thread because handleMessage changes views, shows dialogs
        // and updates the plain maps.
        runOnUiThread(() -> handleMessage(topic, payload));
    }

    @Override public void onConnected() { }
    @Override public void onDisconnected() { }

    void handleMessage(String topic, String payload) {
        // Topics outside the prefix, or without a second segment, are ignored.
        if (!topic.startsWith(TOPIC)) return;
        String[] parts = topic.substring(TOPIC.length()).split("/", 2);
        if (parts.length < 2) return;
        try {
            // An empty payload becomes null, meaning a cleared retained message.
            JSONObject o = payload.isEmpty() ? null : new JSONObject(payload);
            switch (parts[0]) {
                case "driver":
                    // Own presence is never counted, so a provider does not see itself as nearby;
                    // a cleared presence removes the entry.
                    if (o == null || parts[1].equals(uid)) drivers.remove(parts[1]);
                    else drivers.put(parts[1], o);
                    updateNearby();
                    break;
                case "rapat":
                    // A cleared agreement is ignored, so the last known one stays in the map.
                    if (o == null) break;
                    rapat.put(parts[1], o);
                    // Only the agreement for the saved city replaces the local copy that
                    // feeEstimate and the agreement screen use.
                    if (parts[1].equals(cityKey(prefs.getString("rapat_city", "")))) {
                        prefs.edit().putString("rapat", o.toString()).apply();
                    }
                    break;
                case "order":
                    // Orders are shown only while provider mode is ON and no trip is running; all
                    // others are dropped without a reply.
                    if (o != null && driverOn && !onTrip) showIncomingOrder(o);
                    break;
                case "reply":
                    // Replies for any order other than the latest one sent are ignored.
                    if (o == null || !o.optString("order").equals(currentOrderId)) break;
                    String st = o.optString("status");
                    // "terima" and "tolak" map to accept and reject; every other status, such as
                    // "selesai", shows as trip finished.
                    orderStatus = "terima".equals(st) ? I18n.tr("Pemberi Jasa") + ": " + I18n.tr("Terima")
                            : "tolak".equals(st) ? I18n.tr("Pemberi Jasa") + ": " + I18n.tr("Tolak")
                            : I18n.tr("Perjalanan selesai");
                    toast(orderStatus);
                    break;
                default:
            }
        } catch (Exception ignored) {
            // pesan rusak diabaikan
        }
    }

    String orderText(JSONObject o) {
        // The fee is shown as sent by the customer, and a missing distance shows as "0.0 km".
        return I18n.tr(Logic.serviceName(o.optString("service"))) + "\n"
                + I18n.tr("Lokasi jemput") + ": " + o.optString("pickName") + "\n"
                + I18n.tr("Tujuan") + ": " + o.optString("destName") + "\n"
                + I18n.tr("Jarak") + ": " + km(o.optDouble("meters", 0)) + " km\n"
                + I18n.tr("Tanda Jasa") + ": Rp " + o.optString("fee") + " (" + I18n.tr("Tunai") + ")\n"
                + I18n.tr("Catatan") + ": " + o.optString("note");
    }

    void showIncomingOrder(JSONObject o) {
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(I18n.tr("Pesanan masuk"))
                .setMessage(orderText(o) + "\n" + I18n.tr("Nama") + ": " + o.optString("name"))
                .setPositiveButton(I18n.tr("Terima"), (d, w) -> acceptOrder(o))
                .setNegativeButton(I18n.tr("Tolak"), (d, w) -> reply(o, "tolak"));
        // Runs inside handleMessage's try block, so invalid Base64 makes Base64.decode throw and
        // the whole order is dropped.
        String photo = o.optString("photo");
        if (!photo.isEmpty()) {
            byte[] jpg = Base64.decode(photo, Base64.NO_WRAP);
            ImageView img = new ImageView(this);
            img.setImageBitmap(BitmapFactory.decodeByteArray(jpg, 0, jpg.length));
            img.setContentDescription(I18n.tr("Foto"));
            b.setView(img);
        }
        b.show();
    }

    void acceptOrder(JSONObject o) {
        // The customer is answered before the local trip state changes; the service restarts in
        // trip mode for its notification.
        reply(o, "terima");
        onTrip = true;
        tripOrder = o;
        startDriverService(true);
        showDriver();
    }

    void finishTrip() {
        // "selesai" is sent only if a trip order is still held; provider mode stays ON with the
        // service back in non-trip mode.
        if (tripOrder != null) reply(tripOrder, "selesai");
        onTrip = false;
        tripOrder = null;
        startDriverService(false);
        showDriver();
    }

    void reply(JSONObject o, String status) {
        try {
            String msg = new JSONObject().put("order", o.optString("id")).put("driver", uid)
                    .put("status", status).toString();
            // The provider client is used while it exists, otherwise the shared one; the reply
            // goes to the uid in the order's "from" field.
            Mqtt m = driverMqtt != null ? driverMqtt : mqtt;
            m.publish(TOPIC + "reply/" + o.optString("from"), msg, false);
        } catch (Exception ignored) {
        }
    }

    // ================= Alamat tersimpan =================

    JSONArray alamat(String key) {
        try {
            // A missing key yields an empty list, and a corrupt stored value is also treated as
            // empty.
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    void showAlamatTersimpan() {
        LinearLayout l = screen(I18n.tr("Alamat"), true);
        JSONArray list = alamat("alamat");
        if (list.length() == 0) text(l, I18n.tr("belum ada"));
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.optJSONObject(i);
            String name = a.optString("name");
            double lat = a.optDouble("lat"), lon = a.optDouble("lon");
            // Locale.US keeps a dot as the decimal separator whatever the device language.
            text(l, name + String.format(Locale.US, " (%.5f, %.5f)", lat, lon));
            // Each entry gets three buttons bound to its own name and coordinates: use as pickup,
            // use as destination, delete.
            button(l, I18n.tr("Lokasi jemput"), new UseAlamatClick(this, "jemput", name, lat, lon));
            button(l, I18n.tr("Tujuan"), new UseAlamatClick(this, "tujuan", name, lat, lon));
            button(l, I18n.tr("Hapus"), new DeleteAlamatClick(this, name, "alamat", lat, lon));
        }
        button(l, I18n.tr("Tambah"), v -> showTambahAlamat());
    }

    // Pakai alamat sebagai titik jemput atau tujuan pesanan.
    public final void useAlamat(String role, String name,
            double lat, double lon, View v) {
        // "tujuan" sets the destination; every other role sets the pickup. The order map then
        // opens with the point drawn.
        if ("tujuan".equals(role)) {
            destLat = lat;
            destLon = lon;
            destName = name;
        } else {
            pickLat = lat;
            pickLon = lon;
            pickName = name;
        }
        showOrder();
    }

    // Hapus alamat (nama + titik sama) dari daftar di prefs.
    public final void deleteAlamat(String name, String key,
            double lat, double lon, View v) {
        // Every entry with the same name and exactly equal coordinates is dropped, so duplicates
        // go together. The remaining list is written back and the screen rebuilt.
        JSONArray list = alamat(key), keep = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.optJSONObject(i);
            if (!(a.optString("name").equals(name) && a.optDouble("lat") == lat && a.optDouble("lon") == lon)) keep.put(a);
        }
        prefs.edit().putString(key, keep.toString()).apply();
        showAlamatTersimpan();
    }

    void showTambahAlamat() {
        LinearLayout l = screen(I18n.tr("Tambah") + " " + I18n.tr("Alamat"), true);
        EditText etName = field(l, I18n.tr("Nama"), "");
        MapView map = new MapView(this);
        // Single-pin mode; the pin is drawn through setPickup and does not change the order's
        // pickup fields.
        map.setSinglePinMode(true);
        l.addView(map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (320 * getResources().getDisplayMetrics().density)));
        // Holds the latest tap; both slots stay null until the map is tapped once.
        Double[] pin = new Double[2];
        map.setTapListener((lat, lon) -> {
            pin[0] = lat;
            pin[1] = lon;
            map.setPickup(lat, lon);
        });
        Runnable noPin = () -> toast(I18n.tr("Lokasi") + ": " + I18n.tr("Wajib"));
        // Appends to the stored list without a duplicate check. A JSON error is swallowed, and the
        // list screen is shown either way.
        BiConsumer<Double, Double> save = (lat, lon) -> {
            String name = etName.getText().toString().trim();
            if (name.isEmpty()) {
                toast(I18n.tr("Nama") + ": " + I18n.tr("Wajib"));
                return;
            }
            try {
                JSONArray list = alamat("alamat");
                list.put(new JSONObject().put("name", name).put("lat", lat).put("lon", lon));
                prefs.edit().putString("alamat", list.toString()).apply();
            } catch (Exception ignored) {
            }
            showAlamatTersimpan();
        };
        button(l, I18n.tr("Simpan"), new SavePinClick(this, pin, map, noPin, save));
    }

    public final void savePin(Double[] pin, MapView map,
            Runnable noPin, BiConsumer save, View v) {
        // Saving needs a tapped location; the name check happens afterwards inside save.
        if (pin[0] == null || pin[1] == null) {
            noPin.run();
            return;
        }
        save.accept(pin[0], pin[1]);
    }

    // ================= Rapat Tanda Jasa =================

    static String cityKey(String city) {
        // Normalises a city name into a topic segment: trim, lower-case, then each run of
        // characters outside a–z and 0–9 becomes "_". For example "  Kota Baru! " becomes
        // "kota_baru_".
        return city.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }

    JSONObject myRapat() {
        try {
            // A missing or corrupt stored agreement yields an empty object, and feeEstimate then
            // returns -1.
            return new JSONObject(prefs.getString("rapat", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    void showRapatTandaJasa() {
        LinearLayout l = screen(I18n.tr("Rapat Tanda Jasa"), true);
        JSONObject r = myRapat();
        text(l, I18n.tr("Nama komunitas ditetapkan orang pertama di kota ini; pengguna lain di kota sama mengikuti nama itu."));
        // Hint order matches FEE_KEYS, which puts angkat before bersih; that differs from the
        // service code order.
        String[] hints = {I18n.tr("Antar Teman") + " /km", I18n.tr("Antar Teman Mobil") + " /km",
                I18n.tr("Titip Beli") + " /km", I18n.tr("Teman Angkat Barang") + " /km",
                I18n.tr("Teman Bersih-Bersih") + " / " + I18n.tr("sesi"),
                I18n.tr("Tarif") + " " + I18n.tr("terendah"), I18n.tr("Tarif") + " " + I18n.tr("maksimal")};
        // Nine fields: city, community name, then the seven FEE_KEYS values at indices 2 to 8. A
        // fee absent from the stored agreement stays blank.
        EditText[] f = new EditText[9];
        f[0] = field(l, I18n.tr("Kota"), r.optString("city"));
        f[1] = field(l, I18n.tr("Nama Komunitas"), r.optString("name"));
        for (int i = 0; i < FEE_KEYS.length; i++) {
            f[i + 2] = field(l, hints[i] + " (Rp)", r.has(FEE_KEYS[i]) ? String.valueOf(r.optLong(FEE_KEYS[i])) : "");
        }
        button(l, I18n.tr("Simpan"), new SaveRapatClick(this, f[0], f[1], f[2], f[3], f[4],
                f[5], f[6], f[7], f[8]));
    }

    public final void saveRapat(EditText city, EditText name,
            EditText bike, EditText mobil, EditText asisten, EditText angkat, EditText bersih, EditText min,
            EditText max, View v) {
        // The city is required because it decides both the topic and the shared community name.
        String c = city.getText().toString().trim();
        if (c.isEmpty()) {
            toast(I18n.tr("Kota") + ": " + I18n.tr("Wajib"));
            return;
        }
        // Nama komunitas mengikuti yang pertama ditetapkan di kota itu.
        JSONObject known = rapat.get(cityKey(c));
        // A name already known for the same cityKey overrides what was typed, and the field is
        // updated to show it.
        String n = known != null && !known.optString("name").isEmpty() ? known.optString("name")
                : name.getText().toString().trim();
        if (n.isEmpty()) {
            toast(I18n.tr("Nama Komunitas") + ": " + I18n.tr("Wajib"));
            return;
        }
        name.setText(n);
        try {
            JSONObject o = new JSONObject().put("city", c).put("name", n);
            // Order must match FEE_KEYS, since value i is stored under FEE_KEYS[i].
            EditText[] fees = {bike, mobil, asisten, angkat, bersih, min, max};
            for (int i = 0; i < fees.length; i++) {
                String s = fees[i].getText().toString().trim();
                // Up to 12 digits, always within long range. A blank value is stored as 0, and any
                // other text aborts the save without storing anything.
                if (!s.matches("\\d{0,12}")) {
                    toast(I18n.tr("Tarif") + ": " + s + "?");
                    return;
                }
                o.put(FEE_KEYS[i], s.isEmpty() ? 0 : Long.parseLong(s));
            }
            // The city and agreement are saved locally first, then published retained so later
            // subscribers in that city receive them.
            prefs.edit().putString("rapat_city", c).putString("rapat", o.toString()).apply();
            rapat.put(cityKey(c), o);
            boolean sent = mqtt.publish(TOPIC + "rapat/" + cityKey(c), o.toString(), true);
            // The message says "Terkirim" when the publish was accepted and otherwise just
            // "Simpan", because the local copy is kept anyway.
            toast(I18n.tr(sent ? "Terkirim" : "Simpan") + ": " + n);
        } catch (Exception e) {
            toast(I18n.tr("Gagal") + ": " + e.getMessage());
        }
    }

    // Perkiraan Tanda Jasa dari kesepakatan kota: per km (bersih per sesi), dibatasi terendah/maksimal.
    long feeEstimate(String service, double meters) {
        JSONObject r = myRapat();
        // -1 when no agreement includes this service. A saved agreement always has every key, so a
        // blank rate gives 0 and is then raised to min.
        if (!r.has(service)) return -1;
        long fee = "bersih".equals(service) ? r.optLong(service)
                : Math.round(Math.ceil(meters / 1000.0) * r.optLong(service));
        fee = Math.max(fee, r.optLong("min"));
        if (r.optLong("max") > 0) fee = Math.min(fee, r.optLong("max"));
        return fee;
    }

    // ================= Dompet Point Help Me (Stellar) =================

    String secret() {
        // Created and stored on first use, so every later call returns the same seed.
        String s = prefs.getString("stellar_secret", null);
        if (s == null) {
            s = Stellar.secretOf(Stellar.generateSecretSeed());
            prefs.edit().putString("stellar_secret", s).apply();
        }
        return s;
    }

    String address() {
        // The public address is derived from the stored seed each time it is needed.
        return Stellar.addressOf(Stellar.strKeyDecode(secret(), 18 << 3));
    }

    void showWallet() {
        LinearLayout l = screen(I18n.tr("Dompet Point Help Me"), true);
        text(l, I18n.tr("Top Up Point Help Me") + ":");
        TextView addr = text(l, address());
        addr.setTextIsSelectable(true);
        text(l, I18n.tr("Top Up bisa XLM atau USDC resmi lewat jaringan Stellar saja") + "\n"
                + I18n.tr("salah jaringan = dana hilang") + "\n"
                + "XLM: " + I18n.tr("otomatis dikonversi jadi Point Help Me") + " ("
                + I18n.tr("minimal diterima 99% dari perkiraan") + ")");
        TextView bal = text(l, I18n.tr("Saldo") + ": …");
        button(l, I18n.tr("Kirim Point Help Me"), v -> showWithdraw());
        button(l, "XLM → Point Help Me", v -> swapFromBalance(bal));
        // Opening the wallet refreshes with auto=true, which may start a swap of surplus XLM at
        // once.
        refreshWallet(bal, true);
    }

    // Baca saldo dari Horizon; XLM di atas cadangan ditukar otomatis bila auto = true.
    void refreshWallet(TextView bal, boolean auto) {
        // The address is resolved on the UI thread; only the Horizon request runs on the
        // background thread.
        String me = address();
        new Thread(() -> {
            String text;
            long xlm = -1;
            try {
                JSONObject acc = horizonGet("/accounts/" + me);
                // A 404 account (null) is shown as an inactive zero balance and leaves the XLM
                // amount at -1.
                if (acc == null) {
                    text = I18n.tr("Saldo") + ": 0 (" + I18n.tr("Tidak aktif") + ")";
                } else {
                    xlm = balance(acc, null);
                    // A missing USDC trustline (-1) is shown as 0.
                    usdcStroops = Math.max(0, balance(acc, "USDC"));
                    text = I18n.tr("Saldo Point Help Me") + ": " + Stellar.formatStroops(usdcStroops)
                            + "\nXLM: " + Stellar.formatStroops(xlm);
                }
            } catch (Exception e) {
                text = I18n.tr("Gagal") + ": " + e.getMessage();
            }
            final String t = text;
            final long x = xlm;
            runOnUiThread(() -> {
                bal.setText(t);
                // A swap starts only above the reserve plus 1,000,000 stroops (0.1 XLM). For
                // example, 5 XLM (50,000,000 stroops) sends 30,000,000. The follow-up refresh uses
                // auto=false so it cannot chain another swap.
                if (auto && x > XLM_RESERVE_STROOPS + 1_000_000L) {
                    silentSwap(x - XLM_RESERVE_STROOPS, (ok, msg) -> toast(msg), () -> refreshWallet(bal, false));
                }
            });
        }, "jemput-wallet").start();
    }

    void swapFromBalance(TextView bal) {
        String me = address();
        new Thread(() -> {
            long x = -1;
            try {
                JSONObject acc = horizonGet("/accounts/" + me);
                // Everything above the reserve may be swapped; an inactive account or a failed
                // read leaves -1, which is reported as no XLM.
                if (acc != null) x = balance(acc, null) - XLM_RESERVE_STROOPS;
            } catch (Exception ignored) {
            }
            final long send = x;
            runOnUiThread(() -> {
                if (send <= 0) toast("XLM: " + I18n.tr("belum ada"));
                else quoteAndSwap(send, (ok, msg) -> toast(msg), () -> refreshWallet(bal, false));
            });
        }, "jemput-wallet").start();
    }

    // Saldo dalam stroops; code null = XLM. -1 bila tidak ada trustline.
    static long balance(JSONObject acc, String code) {
        // Horizon gives balances as decimal strings, and seven places convert them to stroops. For
        // example "12.3456789" becomes 123456789; longValue drops any further digits.
        JSONArray b = acc.optJSONArray("balances");
        for (int i = 0; b != null && i < b.length(); i++) {
            JSONObject o = b.optJSONObject(i);
            boolean match = code == null ? "native".equals(o.optString("asset_type"))
                    : code.equals(o.optString("asset_code")) && Stellar.USDC_ISSUER.equals(o.optString("asset_issuer"));
            if (match) {
                String v = o.optString("balance");
                return new java.math.BigDecimal(v).movePointRight(7).longValue();
            }
        }
        return -1;
    }

    // Perkiraan tukar XLM → USDC (Point Help Me) dari jalur strict-send Horizon.
    Logic.Quote quote(long sendStroops) throws Exception {
        JSONObject r = horizonGet("/paths/strict-send?source_asset_type=native&source_amount="
                + Stellar.formatStroops(sendStroops) + "&destination_assets="
                + URLEncoder.encode("USDC:" + Stellar.USDC_ISSUER, "UTF-8"));
        // An unknown source account (404) or an empty record list results in null, which callers
        // report as no market price.
        JSONArray recs = r == null ? null : r.getJSONObject("_embedded").getJSONArray("records");
        Logic.Quote best = null;
        for (int i = 0; recs != null && i < recs.length(); i++) {
            JSONObject rec = recs.getJSONObject(i);
            long dest = Stellar.parseAmountToStroops(rec.getString("destination_amount"));
            JSONArray path = rec.optJSONArray("path");
            int n = path == null ? 0 : path.length();
            String[] codes = new String[n], issuers = new String[n];
            for (int k = 0; k < n; k++) {
                JSONObject a = path.getJSONObject(k);
                boolean nat = "native".equals(a.optString("asset_type"));
                // Native hops are written as "XLM" with a null issuer; other hops keep their code
                // and issuer for the path payment.
                codes[k] = nat ? "XLM" : a.optString("asset_code");
                issuers[k] = nat ? null : a.optString("asset_issuer");
            }
            // Among all paths, the one with the largest destination amount wins, and ties keep the
            // earlier record.
            if (best == null || dest > best.destStroops) best = new Logic.Quote(sendStroops, dest, codes, issuers);
        }
        return best;
    }

    void quoteAndSwap(long sendStroops, TxDone done, Runnable after) {
        // The secret and address are read on the UI thread before the worker thread starts.
        String secret = secret(), me = address();
        new Thread(() -> {
            try {
                JSONObject acc = horizonGet("/accounts/" + me);
                if (acc == null) throw new IOException(I18n.tr("Tidak aktif"));
                // The account read gives both the current sequence number and whether a USDC
                // trustline still has to be created.
                boolean needTrust = balance(acc, "USDC") < 0;
                long seq = Stellar.parseSequence(acc.getString("sequence"));
                Logic.Quote q = quote(sendStroops);
                if (q == null) throw new IOException(I18n.tr("harga pasar belum tersedia"));
                // The dialog text shows the send amount, the quoted amount and the 99% floor that
                // will be enforced.
                String msg = Stellar.formatStroops(sendStroops) + " XLM → ± " + Stellar.formatStroops(q.destStroops)
                        + " Point Help Me\n" + I18n.tr("minimal diterima 99% dari perkiraan") + ": "
                        + Stellar.formatStroops(q.minReceived(99));
                runOnUiThread(new SwapConfirmTask(this, secret, needTrust,
                        "XLM → Point Help Me", true, seq, me, "USDC", sendStroops, q, 99, "Point Help Me", done, msg, after));
            } catch (Exception e) {
                // Every failure reaches the callback on the UI thread, and after is not run.
                runOnUiThread(() -> done.onTx(false, I18n.tr("Gagal") + ": " + e.getMessage()));
            }
        }, "jemput-swap").start();
    }

    // Dialog konfirmasi tukar (di thread UI).
    public final void showSwapConfirm(String secret, boolean needTrust,
            String title, boolean notify, long seq, String me, String asset, long send, Logic.Quote q, int percent,
            String memo, TxDone done, String msg, Runnable after) {
        // One listener serves both buttons; onSwapConfirm tells them apart by the button id.
        DialogInterface.OnClickListener l = new SwapConfirmListener(this, secret, needTrust, seq,
                me, asset, send, q, percent, memo, done, notify, I18n.tr("Menunggu"), after);
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(I18n.tr("Ya"), l).setNegativeButton(I18n.tr("Tidak"), l).show();
    }

    public final void onSwapConfirm(String secret, boolean needTrust,
            long seq, String me, String asset, long send, Logic.Quote q, int percent, String memo, TxDone done,
            boolean notify, String notice, Runnable after, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Declining reports "Batal" and skips after, so the balance is not refreshed.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            done.onTx(false, I18n.tr("Batal"));
            return;
        }
        if (notify) toast(notice);
        new Thread(new SwapTask(this, secret, needTrust, seq, me, asset, send, q,
                percent, memo, done, after), "jemput-swap").start();
    }

    // Tukar otomatis tanpa dialog.
    void silentSwap(long sendStroops, TxDone done, Runnable after) {
        String secret = secret(), me = address();
        new Thread(() -> {
            try {
                JSONObject acc = horizonGet("/accounts/" + me);
                // No quote is requested for an unknown account, and the null quote then raises the
                // no-price error.
                Logic.Quote q = acc == null ? null : quote(sendStroops);
                if (q == null) throw new IOException(I18n.tr("harga pasar belum tersedia"));
                // SwapTask runs on this worker thread, so its network calls do not block the UI;
                // it posts its result back itself.
                new SwapTask(this, secret, balance(acc, "USDC") < 0,
                        Stellar.parseSequence(acc.getString("sequence")), me, "USDC", sendStroops, q, 99,
                        "Point Help Me", done, after).run();
            } catch (Exception e) {
                runOnUiThread(() -> done.onTx(false, I18n.tr("Gagal") + ": " + e.getMessage()));
            }
        }, "jemput-swap").start();
    }

    // Di latar belakang: trustline USDC bila belum ada, lalu path payment strict send ke akun sendiri.
    public final void runSwap(String secret, boolean needTrust,
            long seq, String me, String asset, long send, Logic.Quote q, int percent, String memo, TxDone done,
            Runnable after) {
        boolean ok = false;
        String msg;
        try {
            // The seed is decoded from the stored secret for signing each envelope below.
            byte[] seed = Stellar.strKeyDecode(secret, 18 << 3);
            long s = seq;
            // Both envelopes share a time bound 300 seconds from now.
            long maxTime = System.currentTimeMillis() / 1000 + 300;
            if (needTrust) {
                submit(Stellar.buildSignedEnvelopeBase64(seed, s, Stellar.Op.changeTrust(asset, Stellar.USDC_ISSUER),
                        0, null, maxTime));
                // The trustline transaction uses up one sequence number, so the payment is built
                // from the next one.
                s++;
            }
            Stellar.Op op = Stellar.Op.pathPaymentStrictSend("XLM", null, send, me, asset, Stellar.USDC_ISSUER,
                    q.minReceived(percent), q.pathCodes, q.pathIssuers);
            submit(Stellar.buildSignedEnvelopeBase64(seed, s, op, 1, memo, maxTime));
            ok = true;
            msg = I18n.tr("Berhasil") + ": " + Stellar.formatStroops(send) + " XLM → Point Help Me";
        } catch (Exception e) {
            msg = I18n.tr("Gagal") + ": " + e.getMessage();
        }
        final boolean fok = ok;
        final String fmsg = msg;
        // Result and after run on the UI thread whether the swap succeeded or not.
        runOnUiThread(() -> {
            done.onTx(fok, fmsg);
            if (after != null) after.run();
        });
    }

    void showWithdraw() {
        LinearLayout l = screen(I18n.tr("Kirim Point Help Me"), true);
        text(l, I18n.tr("bisa dikirim sebagai USDC resmi jaringan Stellar") + " • " + I18n.tr("jaringan Stellar saja"));
        EditText amount = field(l, I18n.tr("Kirim") + " (USDC)", "");
        EditText dest = field(l, I18n.tr("Alamat") + " Stellar (G…)", "");
        TextView preview = text(l, ""), fee = text(l, ""), rest = text(l, "");
        // Recomputes the preview on every edit and once more after the balance read below.
        Runnable update = new WithdrawPreviewTask(this, amount, preview, fee, rest);
        amount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void afterTextChanged(Editable s) { update.run(); }
        });
        button(l, I18n.tr("Kirim"), v -> withdraw(amount.getText().toString(), dest.getText().toString(),
                (ok, msg) -> {
                    toast(msg);
                    if (ok) showWallet();
                }));
        String me = address();
        new Thread(() -> {
            try {
                // A 404 account counts as zero USDC; on a read error the previous value stays.
                JSONObject acc = horizonGet("/accounts/" + me);
                usdcStroops = acc == null ? 0 : Math.max(0, balance(acc, "USDC"));
            } catch (Exception ignored) {
            }
            runOnUiThread(update);
        }, "jemput-wallet").start();
    }

    // Pratinjau langsung saat jumlah diketik.
    public final void updateWithdrawPreview(EditText amount, TextView preview,
            TextView fee, TextView rest) {
        String s = amount.getText().toString();
        // Blank input clears all three preview lines.
        if (s.trim().isEmpty()) {
            preview.setText("");
            fee.setText("");
            rest.setText("");
            return;
        }
        try {
            long a = Stellar.parseAmountToStroops(s);
            preview.setText(I18n.tr("Kirim") + ": " + Stellar.formatStroops(a) + " USDC");
            fee.setText("Fee: " + Stellar.formatStroops(Stellar.BASE_FEE_STROOPS) + " XLM");
            // The remaining balance is balance minus amount, which can go negative; it is hidden
            // while the balance is unknown.
            rest.setText(usdcStroops < 0 ? "" : I18n.tr("Saldo Point Help Me") + ": "
                    + Stellar.formatStroops(usdcStroops - a) + " USDC");
        } catch (IllegalArgumentException e) {
            // Parse errors from Stellar.parseAmountToStroops show their message in place of the
            // preview.
            preview.setText(e.getMessage());
            fee.setText("");
            rest.setText("");
        }
    }

    // Tarik Point Help Me sebagai USDC ke alamat Stellar; ditolak sebelum kirim bila alamat/jumlah salah.
    void withdraw(String amountText, String dest, TxDone done) {
        long a;
        Stellar.Op op;
        // The amount and destination are validated before any network work; on failure done is
        // called at once on the calling thread.
        try {
            a = Stellar.parseAmountToStroops(amountText);
            op = Stellar.Op.payment("USDC", Stellar.USDC_ISSUER, dest.trim(), a);
        } catch (IllegalArgumentException e) {
            done.onTx(false, e.getMessage());
            return;
        }
        String secret = secret(), me = address();
        new Thread(() -> {
            boolean ok = false;
            String msg;
            try {
                JSONObject acc = horizonGet("/accounts/" + me);
                // The USDC balance is checked on Horizon just before signing, so an unknown
                // account or a too-small balance fails without submitting.
                if (acc == null || balance(acc, "USDC") < a) {
                    throw new IOException(I18n.tr("Saldo Point Help Me") + " < " + Stellar.formatStroops(a));
                }
                submit(Stellar.buildSignedEnvelopeBase64(Stellar.strKeyDecode(secret, 18 << 3),
                        Stellar.parseSequence(acc.getString("sequence")), op, 0, null,
                        System.currentTimeMillis() / 1000 + 300));
                ok = true;
                msg = I18n.tr("Terkirim") + ": " + Stellar.formatStroops(a) + " USDC";
            } catch (Exception e) {
                msg = I18n.tr("Gagal") + ": " + e.getMessage();
            }
            final boolean fok = ok;
            final String fmsg = msg;
            // The outcome always reaches done on the UI thread.
            runOnUiThread(() -> done.onTx(fok, fmsg));
        }, "jemput-withdraw").start();
    }

    // GET ke Horizon; null bila 404.
    static JSONObject horizonGet(String path) throws Exception {
        String[] r = http(Stellar.HORIZON + path, null);
        // A 404 means the account or resource does not exist and is returned as null; every other
        // non-200 status throws.
        if ("404".equals(r[0])) return null;
        if (!"200".equals(r[0])) throw new IOException("Horizon " + r[0]);
        return new JSONObject(r[1]);
    }

    static String submit(String envelope) throws Exception {
        String[] r = http(Stellar.HORIZON + "/transactions", "tx=" + URLEncoder.encode(envelope, "UTF-8"));
        // The body is parsed before the status check, so a non-JSON error body throws a JSON
        // exception instead of the Horizon message.
        JSONObject o = new JSONObject(r[1]);
        if (!"200".equals(r[0])) {
            // The result codes in "extras", when present, become the error text; otherwise the
            // title or the bare status is used.
            JSONObject codes = o.optJSONObject("extras") == null ? null
                    : o.getJSONObject("extras").optJSONObject("result_codes");
            throw new IOException(codes != null ? codes.toString() : o.optString("title", "Horizon " + r[0]));
        }
        return o.optString("hash");
    }

    // ================= Bantuan =================

    // Permintaan HTTP sederhana: {kode, isi}; form != null → POST urlencoded.
    static String[] http(String url, String form) throws IOException {
        // Connecting may take up to 8 s and each read up to 15 s; a timeout surfaces as an
        // IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(8000);
        c.setReadTimeout(15000);
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Form bodies are sent UTF-8 encoded; callers URL-encode the values themselves.
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        // Statuses from 400 up are read from the error stream, so callers receive Horizon's error
        // JSON instead of an exception.
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        // A missing stream gives an empty body.
        String body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
        c.disconnect();
        return new String[]{String.valueOf(code), body};
    }

    static byte[] readAll(InputStream in) throws IOException {
        // The stream is always closed, even when reading fails.
        try (InputStream i = in) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) > 0) bo.write(buf, 0, n);
            return bo.toByteArray();
        }
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Great-circle distance on a sphere of radius 6,371,000 m; one degree of latitude comes to
        // about 111,195 m.
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String km(double meters) {
        // One decimal with a dot separator, so 1500 m becomes "1.5".
        return String.format(Locale.US, "%.1f", meters / 1000.0);
    }

    static String pointName(String name, Double lat, Double lon) {
        if (name != null) return name;
        // A saved name wins. Otherwise the coordinates are shown with five decimals, and an unset
        // point gives an empty string.
        return lat == null ? "" : String.format(Locale.US, "%.5f, %.5f", lat, lon);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        // Each call draws fresh bytes from a new SecureRandom.
        new SecureRandom().nextBytes(b);
        return Stellar.hex(b);
    }

    void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    // Layar baru: judul, isi bergulir, dan tombol Kembali ke Beranda.
    LinearLayout screen(String title, boolean back) {
        // The screen-specific view references are cleared first, so callbacks from an earlier
        // screen find them null and skip the update.
        orderMap = null;
        orderInfo = null;
        photoLabel = null;
        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding, converted to pixels with the screen density.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        l.setPadding(pad, pad, pad, pad);
        TextView t = text(l, title);
        t.setTextSize(22);
        if (back) button(l, I18n.tr("Beranda"), v -> showHome());
        ScrollView sv = new ScrollView(this);
        sv.addView(l);
        // The layout is wrapped in a ScrollView, and that replaces the whole previous screen.
        setContentView(sv);
        setTitle(title);
        return l;
    }

    TextView text(LinearLayout l, String s) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextSize(16);
        l.addView(t);
        return t;
    }

    Button button(LinearLayout l, String s, View.OnClickListener click) {
        Button b = new Button(this);
        b.setText(s);
        // A null listener is allowed here; showSimpleOrder sets the send action later.
        b.setOnClickListener(click);
        l.addView(b);
        return b;
    }

    EditText field(LinearLayout l, String hint, String value) {
        EditText e = new EditText(this);
        e.setHint(hint);
        // The hint shows only while the value is empty.
        e.setText(value);
        l.addView(e);
        return e;
    }
}
