// Stand-in for the licence server that AuthActivity.serverUrls name (POST /mobapps_authorize), on loopback.
// As a licence server stand-in it always refuses: every request gets a JSON answer with a code other than
// 200 and a message. It keeps each request body, so a test can see what the app sent.
// Runs by itself: java server.LicenceServer [port] (default 9089).
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LicenceServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public LicenceServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/mobapps_authorize", exchange -> {
            requests.add(OdooServer.read(exchange));
            OdooServer.reply(exchange, 403, "{\"code\": 403, \"message\": \"授权码无效\"}");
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
        LicenceServer server = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 9089);
        System.out.println("licence stand-in on " + server.url());
    }
}
