// Stand-in for the app's API server (the real one is not available here): serves the JSON
// endpoints the app calls under /api/ from data.json, and the files that data points at under /files/.
package standin.api;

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
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DATE_FORMAT = "MMM d, yyyy h:mm:ss a";
    private static final String[] INTERNAL_KEYS = {"station_id", "program_id", "price"};

    private final HttpServer server;
    private final JsonObject data;
    private volatile boolean failing;
    private volatile boolean empty;
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final List<String[]> purchases = new CopyOnWriteArrayList<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private ApiServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject data;
        try {
            data = loadData("http://127.0.0.1:" + server.getAddress().getPort());
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw new IllegalStateException("cannot load api data: " + e, e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-api");
            t.setDaemon(true);
            return t;
        });
        ApiServer api = new ApiServer(server, data);
        server.createContext("/api/", api::handleApi);
        server.createContext("/files/", new FileHandler());
        server.createContext("/", ex -> send(ex, 404, status("error")));
        server.setExecutor(executor);
        server.start();
        return api;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 38471);
        System.out.println(api.baseUrl());
        new CountDownLatch(1).await();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public String fileUrl(String path) {
        return "http://127.0.0.1:" + port() + "/files/" + path;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public List<String> tokens() {
        return new ArrayList<>(tokens);
    }

    public List<String[]> purchases() {
        return new ArrayList<>(purchases);
    }

    public int requestCount(String endpoint) {
        String name = endpoint.startsWith("/") ? endpoint.substring(1) : endpoint;
        name = name.startsWith("api/") ? name.substring(4) : name;
        AtomicInteger n = counts.get(name);
        return n == null ? 0 : n.get();
    }

    // ---- data ----

    private static JsonObject loadData(String base) throws IOException {
        String prop = System.getProperty("api.data");
        Path path = Paths.get(prop != null && !prop.isEmpty() ? prop : "stubs/standin/api/data.json");
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace("{base}", base);
        JsonObject data = new JsonParser().parse(text).getAsJsonObject();
        List<JsonObject> recs = objects(data.getAsJsonArray("recordings"));
        recs.sort(Comparator.comparingLong(ApiServer::time).reversed());
        JsonArray sorted = new JsonArray();
        recs.forEach(sorted::add);
        data.add("recordings", sorted);
        return data;
    }

    private static long time(JsonObject o) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(str(o, "date")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- endpoints ----

    private void handleApi(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().substring("/api/".length());
        if (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        counts.computeIfAbsent(endpoint, k -> new AtomicInteger()).incrementAndGet();
        if (failing) {
            send(ex, 500, status("error"));
            return;
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject reply;
        try {
            switch (endpoint) {
                case "stations": reply = stations(q); break;
                case "station_programs": reply = programs(q); break;
                case "media": reply = media(q); break;
                case "video_home": reply = videoHome(q); break;
                case "video": reply = video(q); break;
                case "check_purchase": reply = checkPurchase(q); break;
                case "save_purchase": reply = savePurchase(body(ex)); break;
                case "save_token": reply = saveToken(body(ex)); break;
                case "user": reply = user(body(ex)); break;
                default:
                    send(ex, 404, status("error"));
                    return;
            }
        } catch (BadRequest e) {
            send(ex, 400, status("error"));
            return;
        } catch (RuntimeException e) {
            send(ex, 500, status("error"));
            return;
        }
        send(ex, 200, reply);
    }

    private JsonObject stations(Map<String, String> q) {
        String type = q.get("type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : objects(data.getAsJsonArray("stations"))) {
            if (!empty && (type == null || type.equals(str(s, "type")))) {
                out.add(s);
            }
        }
        return with("stations", array(out));
    }

    private JsonObject programs(Map<String, String> q) {
        String id = q.getOrDefault("station_id", "");
        String type = q.get("station_type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : objects(data.getAsJsonArray("stations"))) {
            boolean match = id.equals(str(s, "id_")) && (type == null || type.equals(str(s, "type")));
            JsonElement list = data.getAsJsonObject("programs").get(id);
            if (match && !empty && list != null) {
                out.addAll(objects(list.getAsJsonArray()));
            }
        }
        return with("programs", array(out));
    }

    private JsonObject media(Map<String, String> q) {
        String station = q.get("station_id");
        String program = q.get("program_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : objects(data.getAsJsonArray("recordings"))) {
            if ((station == null || station.equals(str(r, "station_id")))
                    && (program == null || program.isEmpty() || program.equals(str(r, "program_id")))) {
                items.add(r);
            }
        }
        return page(items, q);
    }

    private JsonObject videoHome(Map<String, String> q) {
        int categories = number(q.get("category_size"), Integer.MAX_VALUE);
        int clips = number(q.get("playlist_size"), Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (JsonObject c : objects(data.getAsJsonArray("video_categories"))) {
            if (empty || out.size() >= categories || !"music".equals(str(c, "type"))) {
                continue;
            }
            List<JsonObject> list = objects(c.getAsJsonArray("play_list"));
            JsonObject home = new JsonObject();
            home.addProperty("category_id", str(c, "category_id"));
            home.addProperty("category_name", str(c, "category_name"));
            home.addProperty("category_short_description", str(c, "category_short_description"));
            home.add("play_list", array(list.subList(0, Math.min(clips, list.size()))));
            out.add(home);
        }
        return with("data", out);
    }

    private JsonObject video(Map<String, String> q) {
        String type = q.get("type");
        String category = q.get("category");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : objects(data.getAsJsonArray("video_categories"))) {
            if ((type == null || type.equals(str(c, "type")))
                    && (category == null || category.isEmpty() || category.equals(str(c, "category_id")))) {
                items.addAll(objects(c.getAsJsonArray("play_list")));
            }
        }
        return page(items, q);
    }

    /** Cursor paging: next_id is the id of the first item of the page asked for. */
    private JsonObject page(List<JsonObject> items, Map<String, String> q) {
        String nextId = q.getOrDefault("next_id", "");
        int size = number(q.get("size"), 10);
        size = size > 0 ? size : 10;
        int start = -1;
        for (int i = 0; i < items.size() && start < 0; i++) {
            if (nextId.isEmpty() || nextId.equals(str(items.get(i), "id"))) {
                start = i;
            }
        }
        if (empty || start < 0) {
            start = items.size();
        }
        int end = Math.min(items.size(), start + size);
        JsonObject out = with("play_list", array(items.subList(start, end)));
        out.addProperty("next_id", end < items.size() ? str(items.get(end), "id") : "");
        out.addProperty("has_next", end < items.size());
        return out;
    }

    private JsonObject checkPurchase(Map<String, String> q) {
        String media = q.getOrDefault("media_id", "");
        String user = q.getOrDefault("user_id", "");
        String price = "unavailable";
        for (JsonObject r : objects(data.getAsJsonArray("recordings"))) {
            if (media.equals(str(r, "id"))) {
                price = r.has("price") ? str(r, "price") : "paid";
            }
        }
        boolean purchased = false;
        for (String[] p : purchases) {
            purchased |= p[0].equals(media) && p[1].equals(user) && p[2].equals("true");
        }
        JsonObject out = new JsonObject();
        out.addProperty("eligibility", price.equals("paid"));
        out.addProperty("free", price.equals("free"));
        out.addProperty("purchased", price.equals("paid") && purchased);
        return out;
    }

    private JsonObject savePurchase(JsonObject body) {
        String media = str(body, "media_id");
        if (media.isEmpty()) {
            throw new BadRequest();
        }
        purchases.add(new String[] {media, str(body, "user_id"), String.valueOf(str(body, "purchased").equals("true"))});
        return status("ok");
    }

    private JsonObject saveToken(JsonObject body) {
        String token = str(body, "token");
        if (token.isEmpty()) {
            throw new BadRequest();
        }
        tokens.add(token);
        return status("ok");
    }

    private JsonObject user(JsonObject body) {
        String email = str(body, "email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            throw new BadRequest();
        }
        JsonObject out = new JsonObject();
        synchronized (users) {
            boolean existing = users.containsKey(email);
            users.computeIfAbsent(email, k -> "user-" + (users.size() + 1));
            out.addProperty("id", users.get(email));
            out.addProperty("existing_user", existing);
        }
        return out;
    }

    // ---- helpers ----

    private static class BadRequest extends RuntimeException {
    }

    /** Request body as a JSON object; a form-encoded body is accepted too. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            if (text.startsWith("{")) {
                return new JsonParser().parse(text).getAsJsonObject();
            }
            JsonObject form = new JsonObject();
            query(text).forEach(form::addProperty);
            return form;
        } catch (RuntimeException e) {
            throw new BadRequest();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            array.forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    /** Copies of the objects, without the keys only the server uses. */
    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            JsonObject copy = o.deepCopy();
            for (String key : INTERNAL_KEYS) {
                copy.remove(key);
            }
            out.add(copy);
        }
        return out;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
