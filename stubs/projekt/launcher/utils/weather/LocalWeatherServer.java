/*
 * Stand-in for the outside current-weather web service that OwmWeatherProvider calls. It answers
 * GET /data/2.5/weather on 127.0.0.1 for a city (q) or coordinates (lat, lon) from the small table
 * below, and 404 for a place it doesn't know. Point the app at it with the device-prefs setting
 * "weather_server_url" (= url()). Run alone: main([port]) prints the URL and serves until killed.
 */
package projekt.launcher.utils.weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LocalWeatherServer implements Runnable {
    /** name, latitude, longitude, temperature (kelvin), weather code. */
    private static final Object[][] PLACES = {
            {"London", 51.51, -0.13, 288.15, 500},
            {"Berlin", 52.52, 13.40, 280.15, 800},
            {"Oslo", 59.91, 10.75, 268.15, 601},
            {"Cairo", 30.04, 31.24, 303.15, 721},
    };

    private final ServerSocket socket;

    private LocalWeatherServer(int port) throws IOException {
        socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "local-weather-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public static LocalWeatherServer start(int port) throws IOException {
        return new LocalWeatherServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String request = in.readLine();
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                String path = request == null ? "" : request.split(" ")[1];
                Object[] place = path.startsWith("/data/2.5/weather") ? find(query(path)) : null;
                String body = place == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}"
                        : "{\"name\":\"" + place[0] + "\",\"main\":{\"temp\":" + place[3] + "},\"weather\":[{\"id\":" + place[4] + "}],\"cod\":200}";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + (place == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: application/json\r\n"
                        + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException | RuntimeException e) {
                // closed or a bad request: go on with the next one
            }
        }
    }

    private static Map<String, String> query(String path) throws IOException {
        Map<String, String> params = new HashMap<>();
        int start = path.indexOf('?');
        if (start < 0) return params;
        for (String pair : path.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static Object[] find(Map<String, String> params) {
        for (Object[] place : PLACES) {
            if (params.containsKey("q")) {
                if (((String) place[0]).equalsIgnoreCase(params.get("q").split(",")[0].trim())) return place;
            } else if (params.containsKey("lat") && params.containsKey("lon")) {
                // Coordinates match only within 0.1 degrees of a table entry and otherwise give
                // 404, whereas the real service answers for any valid coordinates.
                if (Math.abs((Double) place[1] - Double.parseDouble(params.get("lat"))) < 0.1
                        && Math.abs((Double) place[2] - Double.parseDouble(params.get("lon"))) < 0.1) return place;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        LocalWeatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
