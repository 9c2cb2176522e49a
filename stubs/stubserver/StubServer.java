/*
 * Stand-in for the SDKs' backend servers, which are not rebuilt here: the JDK's built-in HTTP
 * server on loopback, its port chosen at start. Each family of endpoints registers its handlers;
 * they answer from what each request carries, in the protocol the client code speaks.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once and returns its base address, e.g. http://127.0.0.1:41234 */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            SuperSdkEndpoints.register(server);
            EwEndpoints.register(server);
            server.start();
        }
        return baseUrl();
    }

    /**
     * The events the event log accepted (the last 500), oldest first, each with its "appkey", as
     * listed by the server the SDKs use (the first one started in this JVM: a test sandbox's own
     * copy of this class may have started another).
     */
    public static List<JSONObject> acceptedEvents() {
        try (InputStream in = new URL(System.getProperty("lorneren.server") + "/log").openStream()) {
            JSONArray events = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < events.length(); i++) list.add(events.getJSONObject(i));
            return list;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- helpers of both endpoint files

    /** A "name:value[,name:value...]" setting, e.g. stubserver.apps (app id to sign key). */
    static Map<String, String> pairs(String property) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String entry : System.getProperty(property, "").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                pairs.put(entry.substring(0, colon).trim(), entry.substring(colon + 1).trim());
            }
        }
        return pairs;
    }

    /** The products this server sells, from stubserver.prices: product id to {price, currency}. */
    static Map<String, String[]> prices() {
        Map<String, String[]> prices = new LinkedHashMap<>();
        for (String entry : System.getProperty("stubserver.prices", "").split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 3) {
                prices.put(parts[0], new String[]{parts[1], parts[2]});
            }
        }
        return prices;
    }

    /** A price as whole hundredths, e.g. "0.99" gives 99. */
    static long cents(String price) {
        return new java.math.BigDecimal(price).movePointRight(2).longValueExact();
    }

    /** The pairs of a form or query ("a=1&b=2"), decoded when asked (a value that is not encoded is kept as sent). */
    static Map<String, String> parseForm(String text, boolean decode) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                try {
                    name = URLDecoder.decode(name, StandardCharsets.UTF_8);
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // not encoded: kept as sent
                }
            }
            form.put(name, value);
        }
        return form;
    }

    /** A new random id: 32 hex digits. */
    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
