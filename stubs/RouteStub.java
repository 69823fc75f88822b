// Pengganti server rute (OSRM route/v1) untuk uji dan coba lokal, hanya JDK.
// Menjawab GET /route/v1/{profil}/{lon1},{lat1};{lon2},{lat2} dengan rute berbentuk L
// (ke timur/barat dulu, lalu ke utara/selatan) dan jaraknya dalam meter, dihitung dari dua titik itu.
// Jalankan: java stubs/RouteStub.java [port]   (port bawaan 5000, hanya 127.0.0.1)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class RouteStub {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/route/v1/", RouteStub::route);
        server.start();
        System.out.println("RouteStub di http://127.0.0.1:" + port);
    }

    static void route(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String body;
        int code = 200;
        try {
            // /route/v1/{profil}/{lon1},{lat1};{lon2},{lat2}
            String[] pts = parts[4].split(";");
            String[] a = pts[0].split(","), b = pts[1].split(",");
            double lon1 = Double.parseDouble(a[0]), lat1 = Double.parseDouble(a[1]);
            double lon2 = Double.parseDouble(b[0]), lat2 = Double.parseDouble(b[1]);
            double meters = haversine(lat1, lon1, lat1, lon2) + haversine(lat1, lon2, lat2, lon2);
            // Duration is the distance divided by a fixed 8.33 m/s, and the geometry is always
            // GeoJSON, whereas OSRM defaults to an encoded polyline.
            body = String.format(Locale.US, "{\"code\":\"Ok\",\"routes\":[{\"distance\":%.1f,\"duration\":%.1f,"
                    + "\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[%.6f,%.6f],[%.6f,%.6f],[%.6f,%.6f]]}}]}",
                    meters, meters / 8.33, lon1, lat1, lon2, lat1, lon2, lat2);
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"code\":\"InvalidQuery\",\"message\":\"Query string malformed\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
