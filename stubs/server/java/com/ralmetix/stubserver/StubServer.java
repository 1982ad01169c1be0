// Stand-in of the app's API server (not part of the app): routes calls to the area classes, serves images.
package com.ralmetix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements AutoCloseable {

    /** The folder holding data/seed.json and images/; the repo root is the working directory. */
    static final Path DIR = Paths.get(System.getProperty("stubserver.dir", "stubs/server"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    /** One request: path groups, query and form params (URL-decoded) and a JSON body (or an empty object). */
    public static class Call {
        public final Matcher path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final JsonObject json;

        Call(Matcher path, Map<String, String> query, Map<String, String> form, JsonObject json) {
            this.path = path;
            this.query = query;
            this.form = form;
            this.json = json;
        }

        public String path(int group) {
            return path.group(group);
        }

        public int queryInt(String name, int otherwise) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger active = new AtomicInteger();
    private final Store store = new Store(DIR.resolve("data/seed.json"));
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        HomeApi.register(this);
        FavouriteApi.register(this);
        OfferApi.register(this);
        AccountApi.register(this);
        PurchaseApi.register(this);
        NotificationApi.register(this);
        PassApi.register(this);
        SubscriptionApi.register(this);
        VenueApi.register(this);
        ReviewApi.register(this);
        SearchApi.register(this);
        CartApi.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Stub API server on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void close() {
        stop();
    }

    /** Reloads the seed data, dropping everything the calls changed. */
    public void reset() {
        synchronized (store) {
            store.reload();
        }
    }

    public Store store() {
        return store;
    }

    /** Whether a call is being answered. */
    public boolean busy() {
        return active.get() > 0;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Adds a call: the method and a regex matching the whole path; its groups reach the handler. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "1");
        return reply;
    }

    public static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "0");
        reply.addProperty("message", message);
        return reply;
    }

    /** The reply for page {@code page} (1-based; 0 counts as 1) of {@code size} items, under {@code key}. */
    public static JsonObject page(List<? extends JsonElement> items, int page, int size, String key) {
        page = Math.max(page, 1);
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, items.size()); i++) {
            result.add(items.get(i));
        }
        JsonObject reply = success();
        reply.addProperty("currentPage", page);
        reply.addProperty("totalPages", Math.max(1, (items.size() + size - 1) / size));
        reply.add(key, result);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        active.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            active.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            if (method.equals("GET") && (path.startsWith("/images/") || path.matches(".*\\.(png|jpe?g)"))) {
                Path file = DIR.resolve("images").resolve(path.substring(path.lastIndexOf('/') + 1));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                    return;
                }
            }
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (route.method.equals(method) && matcher.matches()) {
                    JsonObject reply;
                    synchronized (store) {
                        reply = route.handler.handle(read(exchange, matcher));
                    }
                    sendJson(exchange, 200, reply);
                    return;
                }
            }
            sendJson(exchange, 404, failure("Not found: " + method + " " + path));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, failure(String.valueOf(e)));
        }
    }

    private static Call read(HttpExchange exchange, Matcher matcher) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = type.startsWith("application/x-www-form-urlencoded") ? params(body) : new HashMap<>();
        JsonObject json = type.startsWith("application/json") && body.trim().startsWith("{")
                ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        return new Call(matcher, params(exchange.getRequestURI().getRawQuery()), form, json);
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
