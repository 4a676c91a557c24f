// Stand-in for the Open-Meteo forecast API (not reachable here), on loopback. GET /v1/forecast?latitude=&longitude=
// answers with the place of stubs/servers/data/weather-readings.csv nearest to the point; with current_weather=true
// its reading comes as current_weather.temperature and weathercode. It keeps each query, so a test can see what
// the app asked for. Runs by itself on port 8080 (see the README).
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers forecast queries from the readings CSV, skipping its header row and picking the place
 * with the smallest squared degree distance to the queried point; any unparsable or missing
 * coordinate turns into a 400 answer.
 */
public final class WeatherServer {
    public static final Path READINGS = Path.of("stubs/servers/data/weather-readings.csv");

    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final List<String> readings;
    private final HttpServer http;

    public WeatherServer(int port) throws IOException {
        readings = Files.readAllLines(READINGS, StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v1/forecast", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            queries.add(query);
            Map<String, String> params = new HashMap<>();
            for (String pair : (query == null ? "" : query).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            int status = 200;
            JSONObject answer = new JSONObject();
            try {
                double latitude = Double.parseDouble(params.get("latitude"));
                double longitude = Double.parseDouble(params.get("longitude"));
                String[] nearest = null;
                double best = Double.MAX_VALUE;
                for (String line : readings.subList(1, readings.size())) {
                    String[] place = line.split(",");
                    double dLat = Double.parseDouble(place[1]) - latitude, dLon = Double.parseDouble(place[2]) - longitude;
                    if (dLat * dLat + dLon * dLon < best) {
                        best = dLat * dLat + dLon * dLon;
                        nearest = place;
                    }
                }
                // Echoes the queried coordinates, while Open-Meteo answers those of the grid cell
                // it used.
                answer.put("latitude", latitude).put("longitude", longitude);
                if ("true".equals(params.get("current_weather"))) {
                    // Holds only temperature and weathercode, where Open-Meteo also sends wind
                    // speed, direction and time.
                    answer.put("current_weather", new JSONObject().put("temperature", Double.parseDouble(nearest[3]))
                            .put("weathercode", Integer.parseInt(nearest[4])));
                }
            } catch (NullPointerException | NumberFormatException | JSONException e) {
                status = 400;
                answer = new JSONObject(Map.of("error", true, "reason", "latitude and longitude must be numbers"));
            }
            OdooServer.reply(exchange, status, answer.toString());
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Weather stand-in on " + server.url());
    }
}
