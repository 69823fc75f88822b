/*
 * Draws a slippy map of 256-pixel Web Mercator raster tiles from the OpenStreetMap tile server,
 * with pickup, destination, user, moving-driver and nearby-driver markers, a route polyline or
 * dashed fallback line, and a rotated navigation view. Setters store coordinates in nullable
 * fields and call invalidate, and onDraw projects each one against the current center and
 * fractional zoom. tile() returns a memory-cached bitmap, or null while a shared three-thread pool
 * loads it from disk or the network and then calls postInvalidate. Touch handling pans, pinch- and
 * double-tap-zooms, drags the pickup or destination marker, and reports taps to listeners as
 * coordinates.
 */
package com.belsalio.jemput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MapView extends View {
    /**
     * Coordinates are boxed so that null means "not shown"; every drawing helper and nearPx
     * returns early when either half of a pair is null. The fb pairs are the two ends of the
     * dashed fallback line.
     */
    private Double pickupLat, pickupLon, destLat, destLon, driverLat, driverLon, myLat, myLon,
            fbLat1, fbLon1, fbLat2, fbLon2;
    /**
     * Navigation state, read only while navMode is true: navLat/navLon also becomes the map center
     * when set, navBearing is kept in [0, 360), and the target is drawn as a pin.
     */
    private Double navLat, navLon, navTargetLat, navTargetLon;
    private double navBearing = 0;
    private boolean navMode = false;
    /**
     * The driver position actually drawn, which trails driverLat/driverLon while driverAnim moves
     * it; driverAnim is kept so that a newer update can cancel the running animation.
     */
    private Double dispDriverLat, dispDriverLon;
    private Runnable driverAnim;
    private double centerLat = -6.2, centerLon = 106.8167;
    /**
     * zoom is the integer level and zoomExact the fractional one from pinching; zoomExact drives
     * every projection, and both are clamped to 3..18.
     */
    private int zoom = 15;
    private double zoomExact = 15;
    /**
     * Both lists hold {lat, lon} arrays, with latitude at index 0.
     */
    private List<double[]> routePoints = new ArrayList<>();
    private List<double[]> nearbyDrivers = new ArrayList<>();
    private String myLabel = "Lokasi kamu";
    private String pickupLabel = "Pemberi Jasa";
    private String destLabel = "Tujuan";
    private TapListener tapListener;
    private DragListener dragListener;
    /**
     * In single-pin mode only the pickup marker survives; the setters for the other markers store
     * null instead.
     */
    private boolean singlePinMode;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Static, so every MapView shares it and at most three tile loads run at once.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // LRU cache of decoded tiles, keyed by "z/x/y"
    private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(64, 0.75f, true) {
        // Because the map uses access order, each get() in tile() refreshes an entry, so the entry
        // dropped once size passes 64 is the one least recently drawn.
        @Override protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) { return size() > 64; }
    };
    /**
     * Keys whose load is in flight. It is guarded by the cache monitor together with cache, so a
     * tile is queued at most once until its load finishes.
     */
    private final Set<String> loading = new HashSet<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF tileRect = new RectF();

    /**
     * lastX/lastY hold the previous pointer position for pan deltas; downX/downY hold where the
     * gesture began, for the tap slop test.
     */
    private float lastX, lastY, downX, downY;
    private boolean moved, pinching;
    /**
     * 0 for none, 1 for the pickup marker, 2 for the destination, as returned by markerAt.
     */
    private int draggingMarker = 0;

    public interface TapListener { void onTap(double lat, double lon); }
    /**
     * isPickup is true for the pickup marker; end is false for each move and true once, when the
     * finger lifts.
     */
    public interface DragListener { void onDrag(boolean isPickup, double lat, double lon, boolean end); }

    public MapView(Context c) {
        super(c);
        setBackgroundColor(Color.rgb(16, 24, 40));

        scaleDetector = new ScaleGestureDetector(c, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScaleBegin(ScaleGestureDetector d) {
                // Setting moved at pinch start keeps the ACTION_UP that ends the pinch from being
                // reported as a tap.
                pinching = true; moved = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            @Override public boolean onScale(ScaleGestureDetector d) {
                double factor = d.getScaleFactor();
                if (factor > 0 && factor != 1) {
                    // log2 turns the scale factor into zoom levels: a factor of 2 gives +1, 0.5
                    // gives -1, and 1.1 gives about +0.14.
                    double stepDelta = Math.log(factor) / Math.log(2.0);
                    zoomAt(stepDelta, d.getFocusX(), d.getFocusY());
                }
                return true;
            }
            @Override public void onScaleEnd(ScaleGestureDetector d) { pinching = false; }
        });

        gestureDetector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDoubleTap(MotionEvent e) {
                // Zooms in one level around the tapped point; moved is set so that the second
                // tap's ACTION_UP is not reported as a tap.
                zoomAt(1, e.getX(), e.getY());
                moved = true;
                return true;
            }
        });
    }

    /**
     * Keeps the geographic point under (anchorX, anchorY) fixed on screen: it converts the anchor
     * pixel to lat/lon at the old zoom, changes zoomExact, then moves the center so that the same
     * lat/lon projects back to the same pixel. Before layout, width and height are zero, so it
     * does nothing.
     */
    private void zoomAt(double delta, float anchorX, float anchorY) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // The anchor's world pixel is the center's world pixel minus half the view plus the anchor
        // offset.
        double anchorLon = xToLon(lonToX(centerLon) - w / 2.0 + anchorX);
        double anchorLat = yToLat(latToY(centerLat) - h / 2.0 + anchorY);
        // At the 3 or 18 limit a further pinch leaves the zoom unchanged, and the recentering
        // below then reproduces the old center.
        zoomExact = Math.max(3, Math.min(18, zoomExact + delta));
        zoom = (int) Math.round(zoomExact);
        // With the anchor at the view middle the offset is zero and the center stays put;
        // otherwise the center shifts so the anchor keeps its screen position.
        centerLon = xToLon(lonToX(anchorLon) - (anchorX - w / 2.0));
        centerLat = yToLat(latToY(anchorLat) - (anchorY - h / 2.0));
        invalidate();
    }

    public void setTapListener(TapListener l) { tapListener = l; }
    public void setDragListener(DragListener l) { dragListener = l; }
    public void setMyLabel(String label) { myLabel = label != null ? label : "Lokasi kamu"; invalidate(); }
    public void setPickupLabel(String label) { pickupLabel = label != null ? label : "Pemberi Jasa"; invalidate(); }
    public void setDestLabel(String label) { destLabel = label != null ? label : "Tujuan"; invalidate(); }
    /**
     * Turning the mode off does not bring back the cleared markers; they stay null until their
     * setters run again. The pickup marker is kept either way.
     */
    public void setSinglePinMode(boolean singlePin) {
        singlePinMode = singlePin;
        if (singlePin) {
            myLat = null;
            myLon = null;
            destLat = null;
            destLon = null;
            driverLat = null;
            driverLon = null;
            dispDriverLat = null;
            dispDriverLon = null;
            if (driverAnim != null) removeCallbacks(driverAnim);
            nearbyDrivers = new ArrayList<>();
        }
        invalidate();
    }
    public boolean isSinglePinMode() { return singlePinMode; }
    public void setCenter(double lat, double lon) { centerLat = lat; centerLon = lon; invalidate(); }
    /**
     * Drops any fractional zoom from pinching, so zoomExact snaps to a whole level.
     */
    public void setZoom(int z) { zoom = Math.max(3, Math.min(18, z)); zoomExact = zoom; invalidate(); }
    /**
     * Rounds the fractional level, so 14.6 reports 15.
     */
    public int getZoom() { return (int) Math.round(zoomExact); }
    public void setPickup(Double lat, Double lon) { pickupLat = lat; pickupLon = lon; invalidate(); }
    public void setDest(Double lat, Double lon) {
        if (singlePinMode) {
            destLat = null;
            destLon = null;
        } else {
            destLat = lat;
            destLon = lon;
        }
        invalidate();
    }
    /**
     * The list is kept by reference, so later changes by the caller show up on the next redraw.
     */
    public void setRoute(List<double[]> pts) { routePoints = pts != null ? pts : new ArrayList<>(); invalidate(); }
    public void setFallbackLine(Double a1, Double o1, Double a2, Double o2) {
        fbLat1 = a1; fbLon1 = o1; fbLat2 = a2; fbLon2 = o2; invalidate();
    }

    /**
     * The first fix is shown at once, later fixes glide from the displayed position, and a null
     * coordinate hides the driver and stops any animation.
     */
    public void setDriver(Double lat, Double lon) {
        if (singlePinMode) {
            driverLat = null;
            driverLon = null;
            dispDriverLat = null;
            dispDriverLon = null;
            invalidate();
            return;
        }
        driverLat = lat; driverLon = lon;
        if (lat == null || lon == null) {
            dispDriverLat = null; dispDriverLon = null;
            if (driverAnim != null) removeCallbacks(driverAnim);
            invalidate(); return;
        }
        if (dispDriverLat == null || dispDriverLon == null) {
            dispDriverLat = lat; dispDriverLon = lon; invalidate(); return;
        }
        // Animate the displayed driver position towards the new one over 900 ms
        final double fromLat = dispDriverLat, fromLon = dispDriverLon, toLat = lat, toLon = lon;
        final long start = System.currentTimeMillis();
        if (driverAnim != null) removeCallbacks(driverAnim);
        driverAnim = new Runnable() {
            @Override public void run() {
                // t is the fraction of 900 ms elapsed, so 0.5 after 450 ms; frames repost every 50
                // ms while t < 1, and the last frame runs with t at or just past 1.
                double t = (System.currentTimeMillis() - start) / 900.0;
                dispDriverLat = Logic.lerp(fromLat, toLat, t);
                dispDriverLon = Logic.lerp(fromLon, toLon, t);
                invalidate();
                if (t < 1.0) postDelayed(this, 50);
            }
        };
        post(driverAnim);
    }

    public void setMy(Double lat, Double lon) {
        if (singlePinMode) {
            myLat = null;
            myLon = null;
        } else {
            myLat = lat;
            myLon = lon;
        }
        invalidate();
    }

    /**
     * Turns on navigation mode and recenters on the given position. A NaN or infinite bearing
     * keeps the previous bearing.
     */
    public void setNavigation(Double lat, Double lon, double bearing, Double targetLat, Double targetLon) {
        navMode = true;
        navLat = lat; navLon = lon;
        if (!Double.isNaN(bearing) && !Double.isInfinite(bearing)) {
            // Normalizes to [0, 360): -30 gives ((-30 % 360) + 360) % 360 = 330, and 370 gives 10.
            navBearing = ((bearing % 360) + 360) % 360;
        }
        navTargetLat = targetLat; navTargetLon = targetLon;
        if (lat != null && lon != null) { centerLat = lat; centerLon = lon; }
        invalidate();
    }

    /**
     * Leaves the nav fields and the current center as they are, so the plain map resumes at the
     * last navigation position.
     */
    public void clearNavigation() { navMode = false; invalidate(); }
    public boolean isNavigation() { return navMode; }

    public void setNearbyDrivers(List<double[]> drivers) {
        // The caller's list is stored by reference; a null list or single-pin mode stores an empty
        // list instead.
        nearbyDrivers = singlePinMode || drivers == null ? new ArrayList<>() : drivers;
        invalidate();
    }

    /**
     * World width in pixels at the fractional zoom, 256 · 2^zoomExact; at zoom 15 that is
     * 8,388,608 pixels.
     */
    private double worldSize() { return 256.0 * Math.pow(2.0, zoomExact); }
    /**
     * Longitude -180 maps to x = 0 and +180 maps to the full world width, so longitude 0 lands at
     * half of it.
     */
    private double lonToX(double lon) { return (lon + 180.0) / 360.0 * worldSize(); }
    // Web Mercator projection
    private double latToY(double lat) {
        // Clamping to ±85.05 keeps tan and 1/cos finite near the poles. The formula maps the
        // equator to y = 0.5 of the world height, with north toward smaller y.
        double l = Math.max(-85.05, Math.min(85.05, lat));
        double rad = Math.toRadians(l);
        double y = (1.0 - Math.log(Math.tan(rad) + 1.0 / Math.cos(rad)) / Math.PI) / 2.0;
        return y * worldSize();
    }
    private double xToLon(double x) { return (x / worldSize()) * 360.0 - 180.0; }
    private double yToLat(double y) {
        // Inverse of latToY: n = π(1 − 2y/world) and lat = atan(sinh n), so y = world/2 gives 0
        // and y = 0 gives about 85.05.
        double n = Math.PI - 2.0 * Math.PI * y / worldSize();
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * sx and sy are the world-pixel coordinates of the view's top-left corner, and every point is
     * drawn at its projection minus them. Tiles, the route line and markers are drawn inside the
     * rotated canvas; the navigation arrow and the attribution come after restore, so they stay
     * upright.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // In navigation mode the center sits at (w/2, 0.62h), below the middle, leaving more of
        // the map visible ahead; the same point is the rotation pivot.
        float pcx = navMode ? w / 2f : 0, pcy = navMode ? h * 0.62f : 0;
        double cxPx = lonToX(centerLon), cyPx = latToY(centerLat);
        double sx = cxPx - (navMode ? pcx : w / 2.0), sy = cyPx - (navMode ? pcy : h / 2.0);
        // Tiles come from the integer level z but are stretched by 2^(zoomExact − z): at 15.3, z =
        // 15 and each tile is about 315 px; at 15.6, z = 16 and each is about 194 px. n is the
        // tile count per row at z.
        int z = Math.max(3, Math.min(18, (int) Math.round(zoomExact)));
        double scale = Math.pow(2.0, zoomExact - z);
        double tile = 256.0 * scale;
        int n = 1 << z;
        // In navigation mode the map is rotated, so cover the whole diagonal
        double pad = navMode ? Math.hypot(w, h) / 2.0 + tile : 0;
        // Tile indices are world pixels divided by the scaled tile size; this matches because the
        // world at zoomExact is exactly n tiles of that size.
        int txStart = (int) Math.floor(((navMode ? cxPx - pad : sx) / tile));
        int txEnd = (int) Math.floor(((navMode ? cxPx + pad : sx + w) / tile));
        int tyStart = (int) Math.floor(((navMode ? cyPx - pad : sy) / tile));
        int tyEnd = (int) Math.floor(((navMode ? cyPx + pad : sy + h) / tile));
        canvas.save();
        if (navMode) canvas.rotate((float) -navBearing, pcx, pcy);
        paint.setColor(Color.rgb(30, 45, 70));
        for (int tx = txStart; tx <= txEnd; tx++) {
            for (int ty = tyStart; ty <= tyEnd; ty++) {
                // Rows above or below the world are skipped. Columns wrap with a positive modulo,
                // so at z = 3 (n = 8) column -1 loads column 7 and the world repeats sideways.
                if (ty < 0 || ty >= n) continue;
                int xx = ((tx % n) + n) % n;
                float left = (float) (tx * tile - sx), top = (float) (ty * tile - sy);
                // One extra pixel overlaps neighbouring tiles so that no hairline seams show
                // between scaled bitmaps.
                float size = (float) tile + 1f;
                // A null result means the tile is still loading, so a flat placeholder square is
                // drawn in its place.
                Bitmap bmp = tile(z, xx, ty);
                if (bmp != null) {
                    tileRect.set(left, top, left + size, top + size);
                    canvas.drawBitmap(bmp, null, tileRect, bitmapPaint);
                } else {
                    canvas.drawRect(left, top, left + size, top + size, paint);
                }
            }
        }
        // The path is drawn twice, first as a wide white casing and then as a narrower colored
        // line on top. Each point is {lat, lon}, so index 1 goes to px.
        if (routePoints != null && routePoints.size() >= 2) {
            Path path = new Path();
            for (int i = 0; i < routePoints.size(); i++) {
                float rx = px(routePoints.get(i)[1], sx), ry = py(routePoints.get(i)[0], sy);
                if (i == 0) path.moveTo(rx, ry);
                else path.lineTo(rx, ry);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.argb(235, 255, 255, 255));
            paint.setStrokeWidth(navMode ? 24f : 11f);
            canvas.drawPath(path, paint);
            paint.setColor(navMode ? Color.rgb(26, 115, 232) : Color.rgb(0, 170, 255));
            paint.setStrokeWidth(navMode ? 16f : 7f);
            canvas.drawPath(path, paint);
            // paint is shared by every helper, so the style is set back to FILL after stroking.
            paint.setStyle(Paint.Style.FILL);
        } else if ((fbLat1 != null && fbLat2 != null) || (pickupLat != null && destLat != null)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(255, 170, 60));
            paint.setStrokeWidth(5);
            paint.setPathEffect(new DashPathEffect(new float[]{18, 14}, 0));
            if (fbLat1 != null && fbLat2 != null)
                canvas.drawLine(px(fbLon1, sx), py(fbLat1, sy), px(fbLon2, sx), py(fbLat2, sy), paint);
            else
                canvas.drawLine(px(pickupLon, sx), py(pickupLat, sy), px(destLon, sx), py(destLat, sy), paint);
            // The dash effect is cleared at once so later shapes drawn with the shared paint come
            // out solid.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
        }
        // Navigation shows only the target pin. restore comes before the arrow, so the map turns
        // while the arrow stays fixed and upright at the pivot.
        if (navMode) {
            pinOnly(canvas, navTargetLat, navTargetLon, sx, sy, Color.rgb(26, 115, 232));
            canvas.restore();
            drawNavArrow(canvas, pcx, pcy);
            drawAttribution(canvas, h);
            return;
        }
        // Only the pickup marker is drawn, with a fixed label.
        if (singlePinMode) {
            marker(canvas, pickupLat, pickupLon, sx, sy, Color.rgb(0, 220, 120), "Titik lokasi", true);
            canvas.restore();
            drawAttribution(canvas, h);
            return;
        }
        for (double[] driver : nearbyDrivers) motorMarker(canvas, driver[0], driver[1], sx, sy);
        // If the user marker falls within a 150×110 px box of pickup or destination, its label
        // moves below it. Within 56 px the user marker is skipped entirely, since it would sit
        // under the other pin.
        boolean myOverlaps = nearPx(myLat, myLon, pickupLat, pickupLon, sx, sy, 150, 110)
                || nearPx(myLat, myLon, destLat, destLon, sx, sy, 150, 110);
        if (!(nearPx(myLat, myLon, pickupLat, pickupLon, sx, sy, 56, 56)
                || nearPx(myLat, myLon, destLat, destLon, sx, sy, 56, 56)))
            marker(canvas, myLat, myLon, sx, sy, Color.rgb(0, 140, 255), myLabel, !myOverlaps);
        if (dispDriverLat != null && dispDriverLon != null) {
            motorMarker(canvas, dispDriverLat, dispDriverLon, sx, sy);
            float dx = px(dispDriverLon, sx), dy = py(dispDriverLat, sy);
            boolean driverOverlaps = nearPx(dispDriverLat, dispDriverLon, pickupLat, pickupLon, sx, sy, 150, 110)
                    || nearPx(dispDriverLat, dispDriverLon, destLat, destLon, sx, sy, 150, 110);
            // The driver's fixed label sits 72 px above the icon, or 52 px below it when the icon
            // is close to pickup or destination.
            float labelY = driverOverlaps ? dy + 52 : dy - 72;
            paint.setTextSize(26);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(200, 0, 0, 0));
            float tw = paint.measureText("Teman Jemput");
            float lx = clampLabelX(dx, tw, w);
            canvas.drawRect(lx - 8, labelY, lx + tw + 8, labelY + 34, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText("Teman Jemput", lx, labelY + 26, paint);
        }
        // The destination is drawn after pickup so it ends up on top, and its label flips below
        // when the two pins are close.
        marker(canvas, pickupLat, pickupLon, sx, sy, Color.rgb(0, 220, 120), pickupLabel, true);
        boolean destOverlaps = nearPx(destLat, destLon, pickupLat, pickupLon, sx, sy, 150, 110);
        marker(canvas, destLat, destLon, sx, sy, Color.rgb(255, 90, 90), destLabel, !destOverlaps);
        canvas.restore();
        drawAttribution(canvas, h);
    }

    /**
     * Drawn after restore, so the bar stays at the bottom-left and unrotated in navigation mode.
     */
    private void drawAttribution(Canvas canvas, int h) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(170, 0, 0, 0));
        canvas.drawRect(0, h - 34, 330, h, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24);
        canvas.drawText("© OpenStreetMap contributors", 8, h - 9, paint);
    }

    /**
     * Draws a pin without a label, sized in density-scaled units, with a translucent shadow circle
     * offset by 3 dp.
     */
    private void pinOnly(Canvas canvas, Double lat, Double lon, double sx, double sy, int color) {
        if (lat == null || lon == null) return;
        float x = px(lon, sx), y = py(lat, sy);
        float d = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(70, 0, 0, 0));
        canvas.drawCircle(x + 3 * d, y + 3 * d, 15 * d, paint);
        paint.setColor(color);
        Path p = new Path();
        p.moveTo(x - 13 * d, y - 24 * d);
        p.lineTo(x + 13 * d, y - 24 * d);
        p.lineTo(x, y);
        p.close();
        canvas.drawPath(p, paint);
        canvas.drawCircle(x, y - 29 * d, 16 * d, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y - 29 * d, 7 * d, paint);
    }

    /**
     * The arrow's size is 15.5% of the smaller view side. It always points up the screen because
     * the map, not the arrow, is rotated by the bearing.
     */
    private void drawNavArrow(Canvas canvas, float cx, float cy) {
        float d = getResources().getDisplayMetrics().density;
        float sz = Math.min(getWidth(), getHeight()) * 0.155f;
        Path a = new Path();
        a.moveTo(cx, cy - sz * 1.55f);
        a.lineTo(cx + sz, cy + sz * 0.95f);
        a.lineTo(cx, cy + sz * 0.38f);
        a.lineTo(cx - sz, cy + sz * 0.95f);
        a.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(80, 0, 0, 0));
        canvas.save();
        // The shadow is the same path drawn translucent and offset inside save/restore, so the
        // real arrow is drawn at the original position.
        canvas.translate(4 * d, 6 * d);
        canvas.drawPath(a, paint);
        canvas.restore();
        paint.setColor(Color.rgb(26, 115, 232));
        canvas.drawPath(a, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * d);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.WHITE);
        canvas.drawPath(a, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, 4 * d, paint);
    }

    /**
     * Both unbox their argument, so callers pass only coordinates already checked for null.
     */
    private float px(Double lon, double sx) { return (float) (lonToX(lon) - sx); }
    private float py(Double lat, double sy) { return (float) (latToY(lat) - sy); }

    /**
     * Compares the two points against a box of dx by dy pixels, not a circle. A missing point
     * gives false, so absent markers never change the layout.
     */
    private boolean nearPx(Double lat1, Double lon1, Double lat2, Double lon2, double sx, double sy, float dx, float dy) {
        if (lat1 == null || lon1 == null || lat2 == null || lon2 == null) return false;
        return Math.abs(px(lon1, sx) - px(lon2, sx)) < dx && Math.abs(py(lat1, sy) - py(lat2, sy)) < dy;
    }

    /**
     * Centers the label on x, then keeps it 10 px inside both view edges. For example, w = 400, tw
     * = 120 and x = 380 give 320; since 320 + 120 > 390, lx becomes 270. A label wider than the
     * view is pinned at 10.
     */
    private float clampLabelX(float x, float tw, int w) {
        float lx = x - tw / 2f;
        if (lx < 10) lx = 10;
        if (lx + tw > w - 10) lx = Math.max(10, w - 10 - tw);
        return lx;
    }

    /**
     * Overload that always puts the label above the pin.
     */
    private void marker(Canvas canvas, Double lat, Double lon, double sx, double sy, int color, String label) {
        marker(canvas, lat, lon, sx, sy, color, label, true);
    }

    /**
     * The pin's tip is at (x, y) and its head circle at y − 34, in raw pixels unlike pinOnly. The
     * label goes 88 px above the tip unless that would start above y = 4, in which case it drops
     * below.
     */
    private void marker(Canvas canvas, Double lat, Double lon, double sx, double sy, int color, String label, boolean labelAbove) {
        if (lat == null || lon == null) return;
        float x = px(lon, sx), y = py(lat, sy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        Path p = new Path();
        p.moveTo(x - 16, y - 28); p.lineTo(x + 16, y - 28); p.lineTo(x, y); p.close();
        canvas.drawPath(p, paint);
        canvas.drawCircle(x, y - 34, 19, paint);
        paint.setColor(Color.rgb(7, 20, 38));
        canvas.drawCircle(x, y - 34, 8, paint);
        paint.setTextSize(28);
        float tw = paint.measureText(label);
        float lx = clampLabelX(x, tw, getWidth());
        float labelY = labelAbove ? y - 88 : y + 14;
        if (labelY < 4) labelY = y + 14;
        paint.setColor(Color.argb(190, 0, 0, 0));
        canvas.drawRect(lx - 8, labelY, lx + tw + 8, labelY + 34, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, lx, labelY + 26, paint);
    }

    /**
     * A filled circle centered on the point, with a pointer below it; the white strokes inside
     * draw two wheel circles and frame lines.
     */
    private void motorMarker(Canvas canvas, double lat, double lon, double sx, double sy) {
        float x = px(lon, sx), y = py(lat, sy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(235, 8, 42, 92));
        Path p = new Path();
        p.moveTo(x - 13, y + 14); p.lineTo(x + 13, y + 14); p.lineTo(x, y + 36); p.close();
        canvas.drawPath(p, paint);
        canvas.drawCircle(x, y, 25, paint);
        paint.setColor(Color.rgb(0, 183, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawCircle(x, y, 25, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x - 11, y + 8, 6, paint);
        canvas.drawCircle(x + 12, y + 8, 6, paint);
        canvas.drawLine(x - 11, y + 8, x - 2, y - 4, paint);
        canvas.drawLine(x - 2, y - 4, x + 8, y - 4, paint);
        canvas.drawLine(x + 8, y - 4, x + 12, y + 8, paint);
        canvas.drawLine(x - 6, y - 10, x + 2, y - 10, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns the memory-cached bitmap at once, or null. The first miss marks the key as loading
     * and queues a background load, and later draws keep getting null until it finishes. Any
     * exception in the worker is swallowed and the key leaves loading, so a later draw retries it.
     */
    private Bitmap tile(int z, int x, int y) {
        String key = z + "/" + x + "/" + y;
        synchronized (cache) {
            Bitmap b = cache.get(key);
            if (b != null) return b;
            if (loading.contains(key)) return null;
            loading.add(key);
        }
        pool.execute(() -> {
            Bitmap result = null;
            try {
                File dir = new File(getContext().getCacheDir(), "osm");
                if (!dir.exists()) dir.mkdirs();
                File cached = new File(dir, z + "_" + x + "_" + y + ".png");
                // An empty file counts as missing; a file that fails to decode also falls through
                // to the network fetch.
                if (cached.exists() && cached.length() > 0) {
                    result = BitmapFactory.decodeFile(cached.getAbsolutePath());
                }
                if (result == null) {
                    String urlStr = "https://tile.openstreetmap.org/" + z + "/" + x + "/" + y + ".png";
                    HttpURLConnection c = (HttpURLConnection) new URL(urlStr).openConnection();
                    c.setConnectTimeout(8000);
                    c.setReadTimeout(10000);
                    c.setRequestProperty("User-Agent", "Teman Jemput/2.22 (Android)");
                    if (c.getResponseCode() == 200) {
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        try (InputStream in = c.getInputStream()) {
                            byte[] buf = new byte[8192];
                            int read;
                            while ((read = in.read(buf)) > 0) {
                                bo.write(buf, 0, read);
                                // Caps the download at about 500 KB. The loop stops after the chunk
                                // that crosses the cap, and whatever was read is then handed to the
                                // decoder.
                                if (bo.size() > 500 * 1024) break;
                            }
                        }
                        byte[] data = bo.toByteArray();
                        result = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Only data that decodes is written to disk, so a bad response never
                        // reaches the disk cache.
                        if (result != null) {
                            // Keep the disk cache bounded: drop the oldest files
                            File[] files = dir.listFiles();
                            // Past 300 files, the oldest by last-modified time are deleted until
                            // 250 remain, so 310 files lose 60. This runs before the new file is
                            // written.
                            if (files != null && files.length > 300) {
                                Arrays.sort(files, (a, b) ->
                                        Long.compare(a.lastModified(), b.lastModified()));
                                for (int i = 0; i < files.length - 250; i++) files[i].delete();
                            }
                            try (FileOutputStream fo = new FileOutputStream(cached)) {
                                fo.write(data);
                            }
                        }
                    } else {
                        c.disconnect();
                    }
                }
            } catch (Throwable ignored) {}
            // loading and cache change under one lock, so tile() never sees a key missing from
            // both while a result is being stored; postInvalidate is used because this runs on a
            // pool thread.
            synchronized (cache) {
                loading.remove(key);
                if (result != null) cache.put(key, result);
            }
            if (result != null) postInvalidate();
        });
        return null;
    }

    /**
     * Maps a view pixel to {lat, lon} with the center at the view's middle and no rotation,
     * matching onDraw outside navigation mode.
     */
    private double[] screenToLatLon(float sx, float sy) {
        double cxPx = lonToX(centerLon) - getWidth() / 2.0 + sx;
        double cyPx = latToY(centerLat) - getHeight() / 2.0 + sy;
        return new double[]{yToLat(cyPx), xToLon(cxPx)};
    }

    // Returns 1 for the pickup marker, 2 for the destination marker, 0 for none
    private int markerAt(float sx, float sy) {
        // Hit-testing runs only when a drag listener is set. The +24 moves the test point 24 px
        // above the tip, toward the pin head, with a 56 px radius; pickup wins when both pins are
        // in reach.
        if (dragListener == null) return 0;
        double sxLeft = lonToX(centerLon) - getWidth() / 2.0;
        double syTop = latToY(centerLat) - getHeight() / 2.0;
        if (pickupLat != null && Math.hypot(sx - px(pickupLon, sxLeft), sy - py(pickupLat, syTop) + 24) < 56) return 1;
        if (destLat != null && Math.hypot(sx - px(destLon, sxLeft), sy - py(destLat, syTop) + 24) < 56) return 2;
        return 0;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (getParent() != null) {
            // The parent may not intercept anything until the gesture ends on ACTION_UP or
            // ACTION_CANCEL, so a scrolling container cannot steal pans.
            getParent().requestDisallowInterceptTouchEvent(
                    !(e.getActionMasked() == MotionEvent.ACTION_UP
                            || e.getActionMasked() == MotionEvent.ACTION_CANCEL));
        }
        scaleDetector.onTouchEvent(e);
        // The scale detector sees every event, but the gesture detector only sees single-pointer
        // events outside a pinch, so no double tap is detected mid-pinch.
        if (!pinching && e.getPointerCount() == 1) gestureDetector.onTouchEvent(e);

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = e.getX();
                lastY = downY = e.getY();
                moved = false;
                // Whether a marker is grabbed is decided once, on the first touch.
                draggingMarker = markerAt(e.getX(), e.getY());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                pinching = true;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                moved = true;
                // Picks a finger that stays down: index 1 if index 0 is lifting, otherwise index
                // 0. Panning resumes from that finger's position without a jump. The count still
                // includes the lifting pointer, so a count of 2 or less means one finger remains.
                int remaining = e.getActionIndex() == 0 && e.getPointerCount() > 1 ? 1 : 0;
                if (remaining < e.getPointerCount()) {
                    lastX = downX = e.getX(remaining);
                    lastY = downY = e.getY(remaining);
                }
                if (e.getPointerCount() <= 2) pinching = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves with several fingers never pan and cancel any marker drag.
                if (pinching || e.getPointerCount() > 1) {
                    moved = true;
                    draggingMarker = 0;
                    return true;
                }
                // Panning is disabled in navigation mode; moved still suppresses the tap.
                if (navMode) {
                    moved = true;
                    lastX = e.getX();
                    lastY = e.getY();
                    return true;
                }
                // The dragged marker follows the finger, and the listener hears about each move
                // with end = false.
                if (draggingMarker != 0 && dragListener != null) {
                    moved = true;
                    double[] loc = screenToLatLon(e.getX(), e.getY());
                    if (draggingMarker == 1) {
                        pickupLat = loc[0];
                        pickupLon = loc[1];
                    } else {
                        destLat = loc[0];
                        destLon = loc[1];
                    }
                    invalidate();
                    dragListener.onDrag(draggingMarker == 1, loc[0], loc[1], false);
                    lastX = e.getX();
                    lastY = e.getY();
                    return true;
                }
                float dx = e.getX() - lastX, dy = e.getY() - lastY;
                // Panning waits until the finger has gone more than 24 px (|dx| + |dy|) from where
                // it went down. lastX/lastY keep updating before that, so the slop is not applied
                // as a jump.
                if (Math.abs(e.getX() - downX) + Math.abs(e.getY() - downY) > 24) moved = true;
                if (moved) {
                    // Subtracting the finger delta from the center's world pixel makes the map
                    // follow the finger: a 100 px drag to the right moves the center 100 px west.
                    double target = lonToX(centerLon) - dx;
                    double lat = latToY(centerLat) - dy;
                    centerLon = xToLon(target);
                    centerLat = yToLat(lat);
                    invalidate();
                }
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A marker drag ends with a final callback at the lift position and is never also
                // reported as a tap.
                if (draggingMarker != 0 && dragListener != null) {
                    double[] loc = screenToLatLon(e.getX(), e.getY());
                    dragListener.onDrag(draggingMarker == 1, loc[0], loc[1], true);
                    draggingMarker = 0;
                    pinching = false;
                    return true;
                }
                draggingMarker = 0;
                // A tap is reported only when nothing moved, no pinch ran and navigation mode is
                // off, using the same pixel-to-coordinate math as screenToLatLon.
                if (!navMode && !moved && !pinching && tapListener != null) {
                    double targetX = lonToX(centerLon) - getWidth() / 2.0 + e.getX();
                    double targetY = latToY(centerLat) - getHeight() / 2.0 + e.getY();
                    tapListener.onTap(yToLat(targetY), xToLon(targetX));
                }
                pinching = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Marks the gesture as moved and drops any marker drag, so nothing is reported
                // after a cancel.
                pinching = false;
                moved = true;
                draggingMarker = 0;
                return true;
        }
        return super.onTouchEvent(e);
    }
}
