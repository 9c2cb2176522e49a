/*
 * Stand-in for the SDKs' backend servers, which are not rebuilt here: the JDK's built-in HTTP
 * server on loopback, its port chosen at start. Each family of endpoints registers its handlers;
 * they answer from what each request carries, in the protocol the client code speaks.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
