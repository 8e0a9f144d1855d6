// Replacement for the app maker's server (www.vendor.example), which can't be had here. It answers
// the version check, the rating question and the weather from a settings file of its own; the app
// reaches it through the JVM's http.proxyHost/http.proxyPort. See vendor.properties beside it.
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class VendorServer {

    /**
     * Starts the server on a loopback port (0 picks a free one) with the settings read from a file.
     */
    public static HttpServer start(int port, Path settingsFile) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/chk/rtt/a.php", exchange -> reply(exchange, 200,
                "{\"code\": " + settings.getProperty("code") + ", \"pack\": \"" + settings.getProperty("pack") + "\"}"));
        server.createContext("/rate/rtt/a.php", exchange -> {
            String language = query(exchange).get("lng");
            boolean rate = Arrays.asList(settings.getProperty("rate.languages", "").split(",")).contains(language);
            reply(exchange, 200, "{\"rate\": " + (rate ? 1 : 0) + "}");
        });
        server.createContext("/weather/rtt/a.php", exchange -> {
            Map<String, String> query = query(exchange);
            if (!query.containsKey("lat") || !query.containsKey("lng")) {
                reply(exchange, 400, "{}");
                return;
            }
            reply(exchange, 200, weather(settings, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng"))));
        });
        server.start();
        return server;
    }

    /**
     * The reading of the station nearest to the point: station.NAME = lat,lng,temp,pressure,humidity,
     * where an empty value is one that the station lacks and is left out.
     */
    static String weather(Properties settings, double lat, double lng) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String name : settings.stringPropertyNames()) {
            if (!name.startsWith("station."))
                continue;
            String[] station = settings.getProperty(name).split(",", -1);
            double dLat = Math.toRadians(Double.parseDouble(station[0].trim()) - lat);
            double dLng = Math.toRadians(Double.parseDouble(station[1].trim()) - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = station;
            }
        }
        StringBuilder json = new StringBuilder("{");
        String[] keys = {"temp", "pressure", "humidity"};
        for (int i = 0; nearest != null && i < keys.length; i++) {
            if (nearest[i + 2].trim().isEmpty())
                continue;
            json.append(json.length() > 1 ? ", " : "").append('"').append(keys[i]).append("\": ").append(nearest[i + 2].trim());
        }
        return json.append('}').toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Alone: VendorServer PORT SETTINGS_FILE.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("vendor server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
