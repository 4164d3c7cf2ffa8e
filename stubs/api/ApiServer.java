// Stand-in for the app's remote API (api.php): a small in-memory HTTP server
// used by tests and the README's start; not part of the app.
// Every reply is computed from the in-memory state below (catalogue, countries,
// users, subscriptions). Subscriptions only come about through subscribe(...).
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    public static final byte[] HANDBOOK = ("%PDF-1.4\n"
            + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R >> endobj\n"
            + "4 0 obj << /Length 46 >> stream\n"
            + "BT /F1 18 Tf 20 70 Td (Therapy handbook) Tj ET\n"
            + "endstream endobj\n"
            + "trailer << /Root 1 0 R >>\n"
            + "%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    private static final long DAY = 24L * 60 * 60 * 1000;

    private record Therapy(String id, String name, String subname, String link, String shortDescription,
                           String description, String price, String validity) {}
    private static final class User {
        String id, name, email, mobile, password, country, state, city;
    }
    private record Subscription(User user, String productId, long start) {}

    private final List<Therapy> catalogue = List.of(
            new Therapy("5", "Sleep Therapy", "Raga Yaman - calm evening",
                    "https://videos.example.com/therapy/sleep.mp4", "Music to fall asleep easily.",
                    "A guided raga session that slows the breath and helps you fall asleep.", "499", "30"),
            new Therapy("6", "Stress Relief", "Raga Bhimpalasi - letting go",
                    "https://videos.example.com/therapy/stress.mp4", "Unwind after a long day.",
                    "Soothing melodies and breathing cues to release everyday stress.", "399", "30"),
            new Therapy("7", "MENOPAUSE", "Raga Bageshree - balance",
                    "https://videos.example.com/therapy/menopause.mp4", "Support through menopause.",
                    "Daily sessions to ease mood swings and sleeplessness during menopause.", "799", "90"),
            new Therapy("8", "Concentration", "Raga Hamsadhwani - focus",
                    "https://videos.example.com/therapy/focus.mp4", "Sharpen your focus.",
                    "Morning ragas that build attention and steady concentration.", "299", "30"),
            new Therapy("9", "UNBORN CHILD THERAPY", "Raga Todi - mother and child",
                    "https://videos.example.com/therapy/unborn.mp4", "Music for the months of pregnancy.",
                    "Gentle sessions for expecting mothers and the unborn child.", "999", "90"));
    private final List<String[]> countries = List.of(new String[]{"1", "India"}, new String[]{"2", "Nepal"},
            new String[]{"3", "United States"}, new String[]{"4", "United Kingdom"}, new String[]{"5", "Australia"});
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();

    private HttpServer server;
    private ExecutorService executor;

    public ApiServer() {}

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String handbookUrl() {
        return url() + "handbook.pdf";
    }

    public synchronized void subscribe(String email, String productId, int daysAgo) {
        User u = users.get(email);
        if (u == null) throw new IllegalArgumentException("no registered user " + email);
        if (therapy(productId) == null) throw new IllegalArgumentException("no product " + productId);
        subscriptions.add(new Subscription(u, productId, System.currentTimeMillis() - daysAgo * DAY));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/handbook.pdf")) {
                ex.getResponseHeaders().set("Content-Type", "application/pdf");
                ex.sendResponseHeaders(200, HANDBOOK.length);
                ex.getResponseBody().write(HANDBOOK);
                return;
            }
            if (!path.equals("/api.php")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            JSONObject reply;
            try {
                Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
                p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                reply = action(p.getOrDefault("action", ""), p);
            } catch (Exception e) {
                reply = reply("1", "Request failed: " + e.getMessage(), null);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JSONObject reply(String error, String message, Object data) {
        try {
            JSONObject o = new JSONObject().put("error", error).put("message", message);
            if (data != null) o.put("data", data);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- actions ----

    private synchronized JSONObject action(String action, Map<String, String> p) throws Exception {
        switch (action) {
            case "getTherapies": {
                JSONArray a = new JSONArray();
                for (Therapy t : catalogue) {
                    a.put(new JSONObject().put("id", t.id).put("name", t.name).put("subname", t.subname)
                            .put("link", t.link).put("short_description", t.shortDescription)
                            .put("description", t.description).put("price", t.price)
                            .put("validity", t.validity).put("status", "1"));
                }
                return reply("0", "Therapies found", a);
            }
            case "getCountry": {
                JSONArray a = new JSONArray();
                for (String[] c : countries) a.put(new JSONObject().put("id", c[0]).put("name", c[1]));
                return reply("0", "Countries found", a);
            }
            case "registration": {
                String email = p.get("email");
                if (blank(p.get("name")) || blank(email) || blank(p.get("password")))
                    return reply("1", "Name, email and password are required", null);
                if (users.containsKey(email)) return reply("1", "Email already registered", null);
                User u = new User();
                u.id = String.valueOf(users.size() + 1);
                u.name = p.get("name");
                u.email = email;
                u.mobile = p.getOrDefault("mobile", "");
                u.password = p.get("password");
                u.country = p.getOrDefault("country", "");
                u.state = p.getOrDefault("state", "");
                u.city = p.getOrDefault("city", "");
                users.put(email, u);
                return reply("0", "Registration successful", null);
            }
            case "login": {
                User u = users.get(p.get("email"));
                if (u == null || !u.password.equals(p.get("password")))
                    return reply("1", "Invalid email or password", null);
                boolean subscribed = subscriptions.stream().anyMatch(s -> s.user == u);
                return reply("0", "Login successful", new JSONObject().put("id", u.id).put("name", u.name)
                        .put("email", u.email).put("mobile", u.mobile).put("country", u.country)
                        .put("state", u.state).put("city", u.city).put("subscribe", subscribed ? "1" : "0"));
            }
            case "forgotPassword":
                return users.containsKey(p.get("email"))
                        ? reply("0", "A password reset mail has been sent to your email", null)
                        : reply("1", "Email not registered", null);
            case "changePassword": {
                User u = users.get(p.get("email"));
                if (u == null || !u.password.equals(p.get("oldpassword")) || blank(p.get("newpassword")))
                    return reply("1", "Old password does not match", null);
                u.password = p.get("newpassword");
                return reply("0", "Password changed successfully", null);
            }
            case "subscribeTherapy": {
                User u = userById(p.get("id"));
                if (u == null) return reply("1", "User not found", null);
                JSONArray a = new JSONArray();
                for (Subscription s : subscriptions) {
                    if (s.user != u) continue;
                    Therapy t = therapy(s.productId);
                    long left = daysLeft(s, t);
                    JSONObject o = new JSONObject().put("product_id", t.id).put("product_name", t.name)
                            .put("subname", t.subname).put("days_remaining", String.valueOf(Math.max(0, left)));
                    if (left <= 0) o.put("expiried_therapy", t.name);
                    a.put(o);
                }
                return reply("0", a.length() == 0 ? "No subscriptions" : "Subscriptions found", a);
            }
            case "subscribeTherapyDetails": {
                User u = userById(p.get("id"));
                String pid = p.get("product_id");
                for (Subscription s : subscriptions) {
                    if (s.user != u || !s.productId.equals(pid)) continue;
                    Therapy t = therapy(pid);
                    return reply("0", "Subscription found", new JSONObject().put("product_name", t.name)
                            .put("subname", t.subname).put("description", t.description).put("link", t.link)
                            .put("days_remaining", String.valueOf(Math.max(0, daysLeft(s, t)))));
                }
                return reply("1", "Subscription not found", null);
            }
            default:
                return reply("1", "Unknown action", null);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long daysLeft(Subscription s, Therapy t) {
        return Long.parseLong(t.validity) - (System.currentTimeMillis() - s.start) / DAY;
    }

    private Therapy therapy(String id) {
        for (Therapy t : catalogue) if (t.id.equals(id)) return t;
        return null;
    }

    private User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }
}
