/*
 * Stands in for two outside servers the app talks to:
 *  - the app's PHP backend (MainActivity.URL_HOST, ".../app/*.php" plus the apps/offers/rewards JSON
 *    files and icons next to it, and ".../site/privacy_policy.php");
 *  - the offer-wall network's server used by com.torbetia.sdk ("ajax-get-wall" and its offer logos).
 * State lives in memory; the server binds 127.0.0.1 only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final int HISTORY_PAGE = 15;
    private static final int WALL_PAGE = 10;
    private static final int MAX_REFERALS = 10;
    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain; charset=utf-8";

    public static final class User {
        public String id, token = "", name = "", email = "", image = "", invCode, usedInvCode;
        public int money, referals;
        public final List<Entry> history = new ArrayList<>();
        public final List<App> apps = new ArrayList<>();
    }

    public static final class Entry {
        public String name, credit, status, type, url;
        public long time;
    }

    public static final class App {
        public String title, icon, bonus, appName, status, signature;
    }

    private record Reply(int code, String type, byte[] body) {
    }

    /** A test's own answer to some requests, such as a broken network or server; true once it has answered. */
    public interface Intercept {
        boolean answered(HttpExchange ex) throws IOException;
    }

    public volatile Intercept intercept;

    public volatile int appVersion = 43;
    public volatile String appStoreUrl = "market://details?id=cib.org.geteasymoney";
    /** Recorded gift requests (the posted fields), in arrival order. */
    public final List<Map<String, String>> gifts = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Random random = new Random();
    private final Map<?, ?> wallData;

    private StubServer(HttpServer http) {
        this.http = http;
        this.wallData = (Map<?, ?>) Json.parse(new String(resource("data/wall.json"), UTF_8));
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        StubServer server = new StubServer(HttpServer.create(new InetSocketAddress(local, port), 0));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String appUrl() {
        return base() + "/app/";
    }

    public String wallUrl() {
        return base() + "/wall";
    }

    public String privacyUrl() {
        return base() + "/site/privacy_policy.php";
    }

    /** The user registered under this device id, or null. */
    public synchronized User user(String id) {
        return users.get(id);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Intercept own = intercept;
        if (own != null && own.answered(ex)) return;
        Reply reply;
        try {
            reply = route(ex);
        } catch (IllegalArgumentException e) { // also NumberFormatException
            reply = text(400, e.getMessage());
        } catch (RuntimeException e) {
            reply = text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        boolean get = method.equals("GET");
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());

        if (path.startsWith("/app/")) {
            String name = path.substring("/app/".length());
            if (get && name.matches("(apps|offers|rewards)\\.json")) {
                byte[] data = resource("data/" + name);
                return json(new String(data, UTF_8).replace("{HOST}", appUrl()));
            }
            if (get && name.matches("icons/[\\w-]+\\.png")) {
                return png(name.substring("icons/".length()));
            }
            if (method.equals("POST")) {
                params.putAll(form(body));
            }
            return app(method + " " + name, params);
        }
        if (get && path.equals("/site/privacy_policy.php")) {
            return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>Privacy Policy"
                    + "</title></head><body><h1>Privacy Policy</h1><p>This test server keeps your device id, "
                    + "points and history in memory only.</p></body></html>").getBytes(UTF_8));
        }
        if (method.equals("POST") && path.equals("/wall/ajax-get-wall")) {
            return wall(params, body);
        }
        if (get && path.matches("/wall/img/offers/[\\w-]+\\.png")) {
            return png(path.substring("/wall/img/offers/".length()));
        }
        return notFound();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return map;
    }

    private static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) throw new IllegalStateException("missing class path resource /stubserver/" + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply png(String file) {
        if (StubServer.class.getResource("/stubserver/icons/" + file) == null) return notFound();
        return new Reply(200, "image/png", resource("icons/" + file));
    }

    private static Reply json(Object value) {
        return json(Json.write(value));
    }

    private static Reply json(String text) {
        return new Reply(200, JSON, text.getBytes(UTF_8));
    }

    private static Reply text(int code, String text) {
        return new Reply(code, TEXT, text.getBytes(UTF_8));
    }

    private static Reply notFound() {
        return text(404, "not found");
    }

    private static Reply ok() {
        return json(obj("success", 1));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null) throw new IllegalArgumentException("missing field " + key);
        return value;
    }

    private static int number(Map<String, String> p, String key) {
        return Integer.parseInt(need(p, key).trim());
    }

    // ---------------------------------------------------------------- app backend

    private synchronized Reply app(String route, Map<String, String> p) {
        switch (route) {
            case "POST add_new_user.php": return addNewUser(p);
            case "GET get_user_money.php": return userMoney(users.get(p.get("id")));
            case "POST set_user_history.php": {
                User u = known(p.get("id"));
                addHistory(u, need(p, "name"), need(p, "credit"), need(p, "status"), need(p, "type"),
                        p.getOrDefault("url", ""));
                return ok();
            }
            case "GET get_user_history.php": return history(p);
            case "GET verify_offers.php": {
                String name = need(p, "name");
                String done = offerDone(users.get(p.get("id")), name) ? "1" : "0";
                return json(obj("data_user", List.of(obj("name", name, "status", done))));
            }
            case "POST set_user_apps_status.php": return setApp(p);
            case "GET get_user_apps.php": {
                User u = users.get(p.get("id"));
                String state = need(p, "state");
                List<Object> rows = new ArrayList<>();
                for (App a : u == null ? List.<App>of() : u.apps) {
                    if (state.equals(a.status)) {
                        rows.add(obj("title", a.title, "icon", a.icon, "bonus", a.bonus, "app_name", a.appName));
                    }
                }
                return json(obj("data_user", rows));
            }
            case "GET verify_bonus.php":
                return json(obj("success", String.valueOf(bonusState(users.get(p.get("id")), need(p, "inv_code").trim()))));
            case "POST set_users_bonus.php": return redeemCode(p);
            case "POST set_user_gifts.php": {
                User u = users.get(p.get("icashid"));
                int price = number(p, "price");
                if (u == null) return text(400, "unknown user");
                if (u.money < price) return text(400, "not enough points");
                gifts.add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
                return ok();
            }
            default: return notFound();
        }
    }

    private User known(String id) {
        User u = users.get(id);
        if (u == null) throw new IllegalArgumentException("unknown user " + id);
        return u;
    }

    /** Registers a device, or with upd=update adds to its money, or with upd=update_info stores its profile. */
    private Reply addNewUser(Map<String, String> p) {
        String id = need(p, "id");
        if (id.isBlank()) throw new IllegalArgumentException("empty id");
        User u = users.get(id);
        if (u == null) {
            u = new User();
            u.id = id;
            u.invCode = newInvCode();
            users.put(id, u);
        }
        switch (p.getOrDefault("upd", "")) {
            case "update":
                u.money += number(p, "money");
                break;
            case "update_info":
                u.name = p.getOrDefault("name", "");
                u.email = p.getOrDefault("email", "");
                u.image = p.getOrDefault("image", "");
                u.token = p.getOrDefault("token", "");
                break;
            default:
                u.token = p.getOrDefault("token", "");
        }
        return ok();
    }

    private String newInvCode() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
            if (codeOwner(code.toString()) == null) return code.toString();
        }
    }

    private User codeOwner(String code) {
        for (User u : users.values()) {
            if (code.equals(u.invCode)) return u;
        }
        return null;
    }

    private Reply userMoney(User u) {
        if (u == null) return json(obj("data_user", List.of()));
        Map<String, Object> row = obj(
                "money", String.valueOf(u.money),
                "inv_code", u.invCode,
                "referals", String.valueOf(u.referals),
                "app_version", String.valueOf(appVersion),
                "app_url", appStoreUrl,
                "rate_app", offerDone(u, "Rate App") ? "1" : "0",
                "daily_bonus", offerDone(u, "Daily Loyalty Bonus") ? "1" : "0",
                "facebook_share", offerDone(u, "Facebook Share") ? "1" : "0",
                "interstitial_state", "0",
                "name", u.name,
                "email", u.email,
                "suport_email", "support@mail.example",
                "referal_link", appUrl() + "invite?code=",
                "image", u.image);
        return json(obj("data_user", List.of(row)));
    }

    private static void addHistory(User u, String name, String credit, String status, String type, String url) {
        Entry e = new Entry();
        e.name = name;
        e.credit = credit;
        e.status = status;
        e.type = type;
        e.url = url;
        e.time = System.currentTimeMillis();
        u.history.add(e);
    }

    /** Newest first, HISTORY_PAGE rows from offset; type "all" or an entry type. */
    private Reply history(Map<String, String> p) {
        User u = users.get(p.get("id"));
        String type = p.getOrDefault("type", "all");
        int offset = Integer.parseInt(p.getOrDefault("offset", "0").trim());
        List<Entry> matching = new ArrayList<>();
        for (Entry e : u == null ? List.<Entry>of() : u.history) {
            if (type.equals("all") || type.equals(e.type)) matching.add(e);
        }
        Collections.reverse(matching);
        List<Object> rows = new ArrayList<>();
        for (int i = Math.max(offset, 0); i < matching.size() && rows.size() < HISTORY_PAGE; i++) {
            Entry e = matching.get(i);
            rows.add(obj("url", e.url, "name", e.name, "data_time", String.valueOf(e.time),
                    "credit", e.credit, "state", e.status));
        }
        return json(obj("success", String.valueOf(rows.size()), "data_user", rows));
    }

    /** True when the user may not do this offer again (now or today). */
    private static boolean offerDone(User u, String offer) {
        switch (offer) {
            case "Rate App": return count(u, offer, false) >= 1;
            case "Daily Loyalty Bonus":
            case "Facebook Share": return count(u, offer, true) >= 1;
            case "Unity Ads":
            case "AdBuddiz": return count(u, offer, true) >= 5;
            default: return false;
        }
    }

    private static int count(User u, String name, boolean todayOnly) {
        if (u == null) return 0;
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        int n = 0;
        for (Entry e : u.history) {
            if (name.equals(e.name)
                    && (!todayOnly || LocalDate.ofInstant(Instant.ofEpochMilli(e.time), zone).equals(today))) {
                n++;
            }
        }
        return n;
    }

    private Reply setApp(Map<String, String> p) {
        User u = known(p.get("id"));
        String appName = need(p, "app_name");
        App app = null;
        for (App a : u.apps) {
            if (appName.equals(a.appName)) app = a;
        }
        switch (need(p, "type")) {
            case "set":
                if (app != null && "paid".equals(app.status)) break; // an app pays once
                if (app == null) {
                    app = new App();
                    app.appName = appName;
                    u.apps.add(app);
                }
                app.title = p.getOrDefault("title", "");
                app.icon = p.getOrDefault("icon", "");
                app.bonus = p.getOrDefault("bonus", "");
                app.status = need(p, "status");
                app.signature = p.getOrDefault("signature", "");
                break;
            case "update":
                if (app == null) throw new IllegalArgumentException("unknown app " + appName);
                app.status = need(p, "status");
                if (p.containsKey("bonus")) app.bonus = p.get("bonus");
                break;
            default:
                throw new IllegalArgumentException("type must be set or update");
        }
        return ok();
    }

    /** 0 = may redeem, 1 = no such code, 2 = code used up, 3 = this user already used a code. */
    private int bonusState(User u, String code) {
        if (u != null && u.usedInvCode != null) return 3;
        User owner = codeOwner(code);
        if (owner == null) return 1;
        if (owner.referals >= MAX_REFERALS) return 2;
        return 0;
    }

    private Reply redeemCode(Map<String, String> p) {
        User u = known(p.get("id"));
        String code = need(p, "inv_code").trim();
        int state = bonusState(u, code);
        if (state != 0) return text(400, "invitation code refused (" + state + ")");
        int points = number(p, "points");
        u.money += points;
        u.usedInvCode = code;
        codeOwner(code).referals++;
        addHistory(u, p.getOrDefault("name", ""), String.valueOf(points), "Completed", "offers",
                p.getOrDefault("icon", ""));
        return ok();
    }

    // ---------------------------------------------------------------- offer wall

    /** Pages of WALL_PAGE offers for a known api key ("hash") and a non-blank "sub_id". */
    private Reply wall(Map<String, String> query, String body) {
        Object request = Json.parse(body);
        if (!(request instanceof Map)) throw new IllegalArgumentException("JSON object expected");
        Object hash = ((Map<?, ?>) request).get("hash");
        Object subId = ((Map<?, ?>) request).get("sub_id");
        int page = Integer.parseInt(query.getOrDefault("page", "1").trim());
        if (page < 1) throw new IllegalArgumentException("bad page " + page);

        List<Object> rows = new ArrayList<>();
        Map<String, Object> offers = obj("data", rows);
        boolean known = ((List<?>) wallData.get("keys")).contains(hash)
                && subId instanceof String && !((String) subId).isBlank();
        if (known) {
            List<?> all = (List<?>) wallData.get("offers");
            int from = Math.min((page - 1) * WALL_PAGE, all.size());
            int to = Math.min(from + WALL_PAGE, all.size());
            rows.addAll(all.subList(from, to));
            if (to < all.size()) offers.put("next_page_url", wallUrl() + "/ajax-get-wall?page=" + (page + 1));
        }
        return json(obj("currency", wallData.get("currency"), "offers", offers));
    }
}
