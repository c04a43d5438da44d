// Stand-in for the app's server (AppBuildConfig.API_BASE_URL), which can't be had here: a small HTTP server on 127.0.0.1.
package com.cymezo.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the endpoints of ApiService that the app's jobs call, under /api/V2/, on a free port of
 * 127.0.0.1. It answers from the request and its own state ({@link ServerState}: users and their
 * keys) and reads its fixed data (specs, colours, clothes) from the JSON files beside it.
 * {@link #start()} starts it once per JVM and points the app's Retrofit client at it through the
 * system property idphoto.api.base, which HttpProvider reads.
 */
public final class AppServer {

    public static final String BASE_URL_PROPERTY = "idphoto.api.base";
    private static final String PREFIX = "/api/V2/";
    private static final Gson GSON = new Gson();

    private static AppServer running;

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    final ServerState state = new ServerState();

    /** A request as the handlers see it: path parameters, query, headers and body. */
    public static final class Request {
        public final String method;
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The body as a JSON object; an empty or non-JSON body gives an empty object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** Answers a request with an object that is sent as JSON (or raw bytes for a byte[]). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Request request) {
            if (!this.method.equals(method) || parts.length != path.length) return false;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    found.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return false;
                }
            }
            request.path.putAll(found);
            return true;
        }
    }

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        Endpoints.register(this);
    }

    /** Starts the server once per JVM; returns its API base URL and sets idphoto.api.base to it. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new AppServer();
            } catch (IOException e) {
                throw new IllegalStateException("app server did not start", e);
            }
            running.http.start();
        }
        String base = running.baseUrl();
        System.setProperty(BASE_URL_PROPERTY, base);
        return base;
    }

    /** The running server's state, for a test's own calls (e.g. reading the SMS code it sent). */
    public static synchronized ServerState state() {
        start();
        return running.state;
    }

    String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = rawPath.startsWith(PREFIX) ? rawPath.substring(PREFIX.length()) : rawPath.substring(1);
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders(),
                    readAll(exchange.getRequestBody()));
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    request.query.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            for (Route route : routes) {
                if (route.matches(request.method, parts, request)) {
                    Object answer = route.handler.handle(request);
                    if (answer instanceof byte[]) {
                        send(exchange, 200, "application/octet-stream", (byte[]) answer);
                    } else {
                        send(exchange, 200, "application/json; charset=utf-8",
                                GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
            }
            send(exchange, 404, "application/json; charset=utf-8",
                    GSON.toJson(answer(404, "not found: " + request.method + " " + path)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A body with the code and, for codes other than 200, the error text the app shows. */
    static Map<String, Object> answer(int code, String error) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        if (error != null) body.put("error", error);
        return body;
    }

    /** code 200 with the given field set. */
    static Map<String, Object> ok(String field, Object value) {
        Map<String, Object> body = answer(200, null);
        body.put(field, value);
        return body;
    }

    /** Reads one of the JSON data files beside this class. */
    static JsonElement data(String name) {
        InputStream in = AppServer.class.getResourceAsStream(name);
        if (in == null) throw new IllegalStateException("missing data file " + name);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
