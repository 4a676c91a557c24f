// Stand-in for an Odoo server (not available here), on loopback: a small working subset of its web API that the
// app calls. Users come from stubs/servers/data/odoo-users.csv (database, login, password, name).
// POST /web/session/authenticate checks the credentials, opens a session (cookie session_id) and answers
// result.uid/session_id/db; a wrong password gets error.message, an unknown login a result without uid.
// Runs by itself on port 8069: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.OdooServer
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class OdooServer {
    public static final Path USERS = Path.of("stubs/servers/data/odoo-users.csv");

    /** Open sessions: session id to the user's row (database, login, password, name). */
    public final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final List<String> users;
    private final HttpServer http;

    public OdooServer(int port) throws IOException {
        users = Files.readAllLines(USERS, StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/web/session/authenticate", exchange -> {
            try {
                JSONObject params = new JSONObject(read(exchange)).getJSONObject("params");
                String db = params.optString("db"), login = params.optString("login");
                JSONObject answer = new JSONObject();
                answer.put("jsonrpc", "2.0").put("id", 1);
                JSONObject result = new JSONObject().put("db", db);
                for (int uid = 1; uid < users.size(); uid++) {
                    String[] user = users.get(uid).split(",", 4);
                    if (!user[0].equals(db) || !user[1].equals(login)) continue;
                    if (!user[2].equals(params.optString("password"))) {
                        answer.put("error", new JSONObject().put("code", 200).put("message", "Access Denied"));
                        reply(exchange, answer.toString());
                        return;
                    }
                    String session = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(session, user);
                    result.put("uid", uid).put("session_id", session).put("name", user[3]);
                    exchange.getResponseHeaders().add("Set-Cookie", "session_id=" + session + "; Path=/; HttpOnly");
                }
                reply(exchange, answer.put("result", result).toString());
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        });
        http.start();
    }

    /** The user of the request's session cookie, or null. */
    public String[] user(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("session_id")) return sessions.get(pair[1]);
        }
        return null;
    }

    static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OdooServer server = new OdooServer(8069);
        System.out.println("Odoo stand-in on " + server.url());
    }
}
