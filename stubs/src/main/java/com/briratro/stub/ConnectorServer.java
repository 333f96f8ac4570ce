/*
 * Stand-in for the remote connector server (the app's real one can't be had here).
 * ConnectorServer.java serves the connector endpoints of shared/ref/protocol.md §1 over HTTP on
 * this machine; every answer is computed from the records in Store and the request.
 */
package com.briratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP server. start(port, dataFile) runs it on the loopback address (port 0: any free
 * port); the client reaches it with -Dbriratro.url=http://127.0.0.1:&lt;port&gt;.
 */
public final class ConnectorServer {

    /** An answer with a status other than 200. */
    private static final class Status extends RuntimeException {
        final int code;
        Status(int code, String message) { super(message); this.code = code; }
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor;
    private boolean log;

    private ConnectorServer(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "connector-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/connector/", this::handle);
    }

    public static ConnectorServer start(int port, Path dataFile) throws IOException {
        ConnectorServer server = new ConnectorServer(port, dataFile);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: port (default 8080) and data file (default stubs/seed.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/seed.json");
        ConnectorServer server = start(port, data);
        server.log = true;
        System.out.println("Connector stand-in on http://127.0.0.1:" + server.port() + " with " + data
                + " (run the app with -Dbriratro.url=http://127.0.0.1:" + server.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            synchronized (store) {
                answer = route(ex);
            }
        } catch (Status s) {
            code = s.code;
            answer = error(s.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = error(String.valueOf(e.getMessage()));
            if (log) e.printStackTrace();
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("hasError", true);
        o.addProperty("message", message);
        return o;
    }

    private JsonObject route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (method.equals("POST")) {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (path.equals("/connector/login")) return login(body);
            JsonElement session = body.get("SessionId");
            checkSession(session == null || session.isJsonNull() ? null : session.getAsString());
            switch (path) {
                case "/connector/api/get": return get(body, "true".equals(query.get("all")));
                case "/connector/api/addUp":
                case "/connector/api/doc": return addUp(body);
                case "/connector/api/describe": return describe(body);
                case "/connector/api/acknowledge":
                    if (body.has("RequestId")) store.acknowledge(body.getAsJsonArray("RequestId"));
                    JsonObject ok = new JsonObject();
                    ok.addProperty("success", true);
                    return ok;
                default: break;
            }
        } else if (path.equals("/connector/api/doc") && (method.equals("GET") || method.equals("DELETE"))) {
            checkSession(ex.getRequestHeaders().getFirst("session-Id"));
            JsonObject out = new JsonObject();
            if (method.equals("GET")) {
                out.add("Document", store.documents(required(query, "objectId")));
            } else {
                String fileId = required(query, "fileId");
                JsonObject r = store.delete(fileId);
                r.addProperty("fileId", fileId);
                JsonArray a = new JsonArray();
                a.add(r);
                out.add("Document", a);
            }
            return out;
        }
        throw new Status(404, "No such endpoint: " + method + " " + path);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String required(Map<String, String> query, String name) {
        String v = query.get(name);
        if (v == null || v.isEmpty()) throw new Status(400, "Missing " + name);
        return v;
    }

    /** 521 for a missing or unknown session, 601 when the session's user is no longer active. */
    private void checkSession(String sessionId) {
        JsonObject user = sessionId == null ? null : store.sessions.get(sessionId);
        if (user == null) throw new Status(521, "Session is invalid.");
        if (user.has("active") && !user.get("active").getAsBoolean()) throw new Status(601, "Unauthorized access.");
    }

    private JsonObject login(JsonObject body) {
        String username = body.has("username") ? body.get("username").getAsString() : "";
        JsonObject user = store.users.get(username.trim().toLowerCase());
        String password;
        try {
            password = new String(Base64.getDecoder().decode(body.get("password").getAsString()), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            password = null;
        }
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return error("Invalid username or password.");
        }
        if (user.has("active") && !user.get("active").getAsBoolean()) {
            return error("User is inactive.");
        }
        String sessionId = "S-" + UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(sessionId, user);
        String fieldworkerId = user.get("fieldworkerId").getAsString();
        JsonObject fieldworker = store.find(fieldworkerId);
        JsonObject out = new JsonObject();
        out.addProperty("SessionId", sessionId);
        out.addProperty("Email", user.has("email") ? user.get("email").getAsString() : username);
        out.addProperty("Fieldworker", fieldworker != null && fieldworker.has("Name") ? fieldworker.get("Name").getAsString() : username);
        out.addProperty("Id", fieldworkerId);
        out.addProperty("url", user.has("url") ? user.get("url").getAsString() : "https://example.com");
        out.addProperty("Admin", user.has("admin") && user.get("admin").getAsBoolean());
        return out;
    }

    /** Every table key of the body (the client sends one) answered with its matching records. */
    private JsonObject get(JsonObject body, boolean all) {
        JsonObject out = new JsonObject();
        for (String k : body.keySet()) {
            if (!body.get(k).isJsonObject()) continue;
            JsonArray rows = store.query(k, body.getAsJsonObject(k), all);
            if (log) System.out.println("  " + k + ": " + rows.size() + " record(s)");
            out.add(k, rows);
        }
        return out;
    }

    /** Each table's containers in request order, then Delete__sc keyed by id. */
    private JsonObject addUp(JsonObject body) {
        JsonObject out = new JsonObject();
        for (String k : body.keySet()) {
            if (k.equals("Delete__sc") || !body.get(k).isJsonArray()) continue;
            JsonArray results = new JsonArray();
            for (JsonElement c : body.getAsJsonArray(k)) results.add(store.upsert(k, c.getAsJsonObject()));
            out.add(k, results);
        }
        if (body.has("Delete__sc")) out.add("Delete__sc", store.delete(body.getAsJsonArray("Delete__sc")));
        return out;
    }

    /** The stored description of each object in For.type that exists, with its Name. */
    private JsonObject describe(JsonObject body) {
        JsonObject out = new JsonObject();
        JsonObject forPart = body.has("For") ? body.getAsJsonObject("For") : new JsonObject();
        for (JsonElement type : forPart.has("type") ? forPart.getAsJsonArray("type") : new JsonArray()) {
            String name = type.getAsString();
            JsonObject d = store.describe.has(name) ? store.describe.getAsJsonObject(name).deepCopy() : null;
            if (d == null || (d.has("Exists") && !d.get("Exists").getAsBoolean())) continue;
            d.addProperty("Name", name);
            d.addProperty("Exists", true);
            if (!d.has("Field")) d.add("Field", new JsonArray());
            out.add(name, d);
        }
        return out;
    }
}
