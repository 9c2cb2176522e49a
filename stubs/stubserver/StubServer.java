/*
 * Stand-in for the SDKs' backend servers, which are not rebuilt here: the JDK's built-in HTTP
 * server on loopback, its port chosen at start. Each family of endpoints registers its handlers;
 * they answer from what each request carries, in the protocol the client code speaks.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
}
