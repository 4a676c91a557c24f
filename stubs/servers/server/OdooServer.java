// Stand-in for an Odoo server (not available here), on loopback: a small working subset of its web API that the
// app calls. Users come from stubs/servers/data/odoo-users.csv (database, login, password, name).
// POST /web/session/authenticate checks the credentials, opens a session (cookie session_id) and answers
// result.uid/session_id/db; a wrong password gets error.message, an unknown login a result without uid.
// Records come from stubs/servers/data/odoo-records.csv (model, id, display_name, logins that may write to it).
// With a session: POST /web/dataset/call_kw "read" answers each record's id and display_name,
// POST /web/session/get_session_info the user's uid, login, display_name and db, and
// POST /web/binary/upload_attachment (multipart: model, id, ufile) keeps the file in attachments against the
// record and answers [{"id": ...}], or [{"error": ...}] when the user may not write there.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OdooServer {
    public static final Path USERS = Path.of("stubs/servers/data/odoo-users.csv");
    public static final Path RECORDS = Path.of("stubs/servers/data/odoo-records.csv");

    /** A file attached to a record. */
    public record Attachment(String model, String id, String name, byte[] data) {}

    public final List<Attachment> attachments = new CopyOnWriteArrayList<>();

    /** Open sessions: session id to the user's row (database, login, password, name). */
    public final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final List<String> users;
    private final List<String> records;
    private final HttpServer http;

    public OdooServer(int port) throws IOException {
        users = Files.readAllLines(USERS, StandardCharsets.UTF_8);
        records = Files.readAllLines(RECORDS, StandardCharsets.UTF_8);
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
                        reply(exchange, 200, answer.toString());
                        return;
                    }
                    String session = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(session, user);
                    result.put("uid", uid).put("session_id", session).put("name", user[3]);
                    exchange.getResponseHeaders().add("Set-Cookie", "session_id=" + session + "; Path=/; HttpOnly");
                }
                reply(exchange, 200, answer.put("result", result).toString());
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        });
        http.createContext("/web/dataset/call_kw", exchange -> json(exchange, (params, user) -> {
            JSONArray ids = params.getJSONArray("args").getJSONArray(0), found = new JSONArray();
            if (!"read".equals(params.optString("method"))) throw new JSONException("no method " + params.opt("method"));
            for (int i = 0; i < ids.length(); i++) {
                String[] record = record(params.getString("model"), ids.getString(i));
                if (record != null) found.put(new JSONObject().put("id", ids.getInt(i)).put("display_name", record[2]));
            }
            return found;
        }));
        http.createContext("/web/session/get_session_info", exchange -> json(exchange, (params, user) -> new JSONObject()
                .put("uid", users.indexOf(String.join(",", user))).put("username", user[1])
                .put("display_name", user[3]).put("db", user[0])));
        http.createContext("/web/binary/upload_attachment", exchange -> {
            String[] user = user(exchange);
            if (user == null) {
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            // Each part: headers, a blank line, the content; bytes kept as ISO-8859-1 characters.
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Map<String, String> parts = new HashMap<>();
            String fileName = null;
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int blank = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (blank < 0 || !name.find()) continue;
                parts.put(name.group(1), part.substring(blank + 4, part.length() - 2));
                if (name.group(3) != null) fileName = name.group(3);
            }
            String model = new String(parts.getOrDefault("model", "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String id = parts.getOrDefault("id", "");
            String[] record = record(model, id);
            JSONObject answer = new JSONObject();
            try {
                if (record == null || !List.of(record[3].split(" ")).contains(user[1])) {
                    answer.put("error", "You are not allowed to attach files to " + model + "," + id);
                } else {
                    attachments.add(new Attachment(model, id, fileName, parts.get("ufile").getBytes(StandardCharsets.ISO_8859_1)));
                    answer.put("id", attachments.size()).put("filename", fileName);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            reply(exchange, 200, new JSONArray().put(answer).toString());
        });
        http.start();
    }

    interface Call {
        Object answer(JSONObject params, String[] user) throws JSONException, IOException;
    }

    /** A JSON-RPC route: the result of call for the session's user; no session or a bad call gets an error. */
    void json(HttpExchange exchange, Call call) throws IOException {
        String[] user = user(exchange);
        JSONObject answer = new JSONObject();
        try {
            answer.put("jsonrpc", "2.0").put("id", 1);
            if (user == null) {
                answer.put("error", new JSONObject().put("code", 100).put("message", "Odoo Session Expired"));
            } else {
                try {
                    answer.put("result", call.answer(new JSONObject(read(exchange)).getJSONObject("params"), user));
                } catch (JSONException | RuntimeException e) {
                    answer.put("error", new JSONObject().put("code", 200).put("message", "Odoo Server Error")
                            .put("data", new JSONObject().put("message", String.valueOf(e.getMessage()))));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, 200, answer.toString());
    }

    /** The row (model, id, display_name, writers) of a record, or null. */
    String[] record(String model, String id) {
        for (String line : records) {
            String[] record = line.split(",", 4);
            if (record[0].equals(model) && record[1].equals(id)) return record;
        }
        return null;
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

    /** Answers with status and the JSON text (the licence and weather stand-ins answer through it too). */
    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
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
