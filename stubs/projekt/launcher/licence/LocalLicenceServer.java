/*
 * Stand-in for the maker's licence server, which validates purchases (outside this project). It
 * answers POST /v1/launcher/validate on 127.0.0.1 and always refuses: 403, no status, so no purchase
 * passes. Point the app at it with the device-prefs setting "validation_server_url" (= url()).
 * Run alone: main([port]) prints the URL and serves until killed.
 */
package projekt.launcher.licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LocalLicenceServer {
    private final HttpServer server;

    private LocalLicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
        server.createContext("/v1/launcher/validate", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                while (in.read() != -1) { }
            }
            byte[] body = "{\"error\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public static LocalLicenceServer start(int port) throws IOException {
        return new LocalLicenceServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        LocalLicenceServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
