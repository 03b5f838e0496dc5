/*
 * Stand-in for the SDK's own backend server, which cannot be had here. It answers the calls
 * that app.api.AliasApi makes (config, login, version check, logout, alias, orders, pay notify,
 * events, attribution) plus the few pages and images the SDK shows, keeping all state in memory.
 * It listens on 127.0.0.1 only.
 */
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class SdkServer {

    public static final int PORT = 18923;

    /** Version the server offers on checkVersion; null = no new version. */
    public volatile String offeredVersion;
    /** When set, checkVersion answers code 500. */
    public volatile boolean versionFails;

    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Session token -> account name. */
    public final Map<String, String> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> attributions = Collections.synchronizedList(new ArrayList<>());
    /** How many pay notifies have come, refused ones too. */
    public volatile int payNotifies;

    public static class Account {
        public String account, type, pwd, alias, key;
        /** Creation time in seconds. */
        public long regtime;

        public String showAccount() {
            return alias != null && !alias.isEmpty() ? alias : account;
        }
    }

    public static class Order {
        public String order_id, account, token, goods_id, goods_name, amount, amount_usd, amount_unit,
                order_num, site_uid, ext, notify_url, pay_type;
        /** "created" or "paid". */
        public String status;
    }

    /** A refusal: HTTP 200 with a non-200 code. */
    @SuppressWarnings("serial")
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Handlers lock this, not the server object, so stop() never waits on a running handler. */
    private final Object lock = new Object();
    private volatile HttpServer server;
    private int accountCounter = 100000;
    private int orderCounter = 0;
    /** The short summary of the request being handled, for its log line. */
    private String summary;

    public synchronized void start() {
        if (server != null) return;
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            server = HttpServer.create(new InetSocketAddress(loopback, PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        synchronized (lock) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                if (path.startsWith("api/")) handleApi(ex, path, text);
                else handlePage(ex, path);
            } finally {
                ex.close();
            }
        }
    }

    private void handleApi(HttpExchange ex, String path, String text) throws IOException {
        JSONObject answer;
        summary = "";
        try {
            JSONObject body;
            try {
                body = JSON.parseObject(text);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) throw new Refusal(400, "body is not JSON");
            Object data;
            switch (path) {
                case "api/config": data = config(body); break;
                case "api/login": data = login(body); break;
                case "api/checkVersion": data = checkVersion(body); break;
                case "api/logout": data = logout(body); break;
                case "api/setAlias": data = setAlias(body); break;
                case "api/createOrder": data = createOrder(body); break;
                case "api/payNotify": data = payNotify(body); break;
                case "api/events": data = events(body); break;
                case "api/attribution": data = attribution(body); break;
                default:
                    notFound(ex, path);
                    return;
            }
            answer = obj("code", 200, "msg", "ok", "data", data);
        } catch (Refusal r) {
            String before = summary == null || summary.isEmpty() ? "" : summary + " ";
            summary = before + "-> " + r.code + " " + r.getMessage();
            answer = obj("code", r.code, "msg", r.getMessage(), "data", null);
        }
        System.out.println("[server] " + path + " " + summary);
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue));
    }

    private Object config(JSONObject body) {
        String base = baseUrl();
        summary = body.getString("package_name") + " channel " + body.getString("channel_id");
        return obj("adjust_token", "adjusttoken0001", "adjust_environment", "sandbox",
                "adjust_install_event", "inst01", "adjust_purchase_event", "purc01",
                "adjust_ad_revenue_event", "adrv01", "adjust_reward_event", "rewd01",
                "adjust_withdraw_event", "wdrw01", "adjust_event_map", obj("app_pay_ok", "purc01"),
                "google_server_client_id", "client-1.apps.example", "facebook_login", true,
                "facebook_permission", new JSONArray(Arrays.asList("public_profile", "email")),
                "float_ball_img", base + "img/ball.png", "float_ball_expanded_img", base + "img/ball_left.png",
                "float_ball_collapsed_img", base + "img/ball_right.png", "float_ball_size", 100,
                "float_ball_top", 75, "float_ball_auto_hide", true,
                "evritra_enabled", true, "evritra_roll", true, "evritra_msg", "Welcome! Double rewards this weekend.",
                "service_enabled", true, "analytics_enabled", true, "show_service_dialog", true,
                "agree_policy", false, "landscape", false, "oaid", "",
                "agreement_url", base + "agreement", "privacy_url", base + "privacy",
                "kefu", obj("fb", "https://facebook.example/gamepage", "phone", "+1 555 0100",
                        "email", "support@example.com"),
                "ad_ids", obj("default", "unit-default"), "user_center_url", base + "usercenter",
                "adv", obj("jump_url", base + "promo", "package_name", "com.example.promo",
                        "img_full", base + "img/splash_full.png", "img_normal", base + "img/splash_normal.png"));
    }

    private Object login(JSONObject body) {
        String type = body.getString("type");
        summary = type;
        Account acc;
        if ("LOGIN_USER".equals(type)) {
            acc = accounts.get(body.getString("account"));
            if (acc == null) throw new Refusal(404, "account does not exist");
            if (!acc.pwd.equals(body.getString("token"))) throw new Refusal(401, "wrong password");
        } else {
            String prefix;
            String key;
            switch (String.valueOf(type)) {
                case "LOGIN_VISITOR": prefix = "V"; key = body.getString("device_id"); break;
                case "LOGIN_GOOGLE": prefix = "G"; key = body.getString("token"); break;
                case "LOGIN_FACEBOOK": prefix = "F"; key = body.getString("token"); break;
                default: throw new Refusal(400, "unknown login type " + type);
            }
            if (key == null || key.isEmpty()) throw new Refusal(400, "missing device_id or token");
            acc = null;
            for (Account a : accounts.values()) {
                if (a.type.equals(type) && a.key.equals(key)) acc = a;
            }
            if (acc == null) {
                acc = new Account();
                acc.account = prefix + (++accountCounter);
                acc.type = type;
                acc.key = key;
                acc.pwd = newToken().substring(0, 16);
                acc.regtime = System.currentTimeMillis() / 1000;
                accounts.put(acc.account, acc);
            }
        }
        String token = newToken();
        sessions.put(token, acc.account);
        summary = type + " -> " + acc.account;
        return obj("account", acc.account, "show_account", acc.showAccount(), "type", acc.type,
                "pwd", acc.pwd, "token", token, "new_game_user_regtime", acc.regtime);
    }

    private Object checkVersion(JSONObject body) {
        String offer = offeredVersion;
        summary = body.getString("version_name");
        if (versionFails) throw new Refusal(500, "version check failed");
        summary += offer == null ? " -> no update" : " -> offer " + offer;
        if (offer == null) return null;
        return obj("update_url", baseUrl() + "download", "version_name", offer, "notice_mode", 0,
                "update_info", "Version " + offer + " is available.", "update_type", 1);
    }

    private Object logout(JSONObject body) {
        String account = sessions.remove(String.valueOf(body.getString("token")));
        if (account == null) throw new Refusal(401, "not logged in");
        summary = account;
        return null;
    }

    private Object setAlias(JSONObject body) {
        Account acc = accountOf(body.getString("token"));
        acc.alias = body.getString("alias");
        summary = acc.account + " -> " + acc.alias;
        return null;
    }

    private Object createOrder(JSONObject body) {
        Account acc = accountOf(body.getString("token"));
        Order o = body.toJavaObject(Order.class);
        o.order_id = "SDK" + (++orderCounter);
        o.account = acc.account;
        o.status = "created";
        orders.put(o.order_id, o);
        summary = acc.account + " " + o.goods_id + " -> " + o.order_id;
        return obj("order_id", o.order_id);
    }

    private Object payNotify(JSONObject body) {
        payNotifies++;
        String sign = body.getString("sign");
        if (sign == null || sign.isEmpty()) throw new Refusal(400, "missing sign");
        JSONObject purchase;
        try {
            byte[] raw = Base64.getDecoder().decode(String.valueOf(body.getString("signedData")));
            purchase = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            purchase = null;
        }
        if (purchase == null) throw new Refusal(400, "bad signedData");
        String orderId = purchase.getString("obfuscatedProfileId");
        summary = orderId + " " + purchase.getString("productId");
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) throw new Refusal(404, "order not found");
        if (!Objects.equals(o.goods_id, purchase.getString("productId"))) {
            throw new Refusal(404, "product does not match order");
        }
        summary += "paid".equals(o.status) ? " already paid" : " -> paid";
        o.status = "paid";
        return null;
    }

    private Object events(JSONObject body) {
        JSONArray list = body.getJSONArray("events");
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject e = list.getJSONObject(i);
                events.add(obj("event", e.getString("event"), "properties", e.getJSONObject("properties")));
                names.add(e.getString("event"));
            }
        }
        summary = String.join(", ", names);
        return null;
    }

    private Object attribution(JSONObject body) {
        attributions.add(body);
        summary = body.keySet().toString();
        return null;
    }

    private Account accountOf(String token) {
        String name = token == null ? null : sessions.get(token);
        if (name == null) throw new Refusal(401, "not logged in");
        return accounts.get(name);
    }

    private void handlePage(HttpExchange ex, String path) throws IOException {
        String html;
        switch (path) {
            case "usercenter":
                String token = query(ex.getRequestURI().getRawQuery(), "token");
                Account acc = token == null || !sessions.containsKey(token) ? null : accounts.get(sessions.get(token));
                if (acc == null) {
                    notFound(ex, path + " (unknown token)");
                    return;
                }
                html = "<p>Account: " + esc(acc.account) + "</p>\n<p>Shown as: " + esc(acc.showAccount()) + "</p>\n"
                        + "<p><a href=\"javascript:window.awsdk.setAlias()\">Set alias</a></p>\n"
                        + "<p><a href=\"javascript:window.awsdk.switchAccount()\">Switch account</a></p>\n"
                        + "<p><a href=\"javascript:window.awsdk.contactService()\">Contact service</a></p>\n"
                        + "<p><a href=\"javascript:window.awsdk.close()\">Close</a></p>";
                path += " " + acc.account;
                break;
            case "agreement": html = "<p>User agreement.</p>"; break;
            case "privacy": html = "<p>Privacy policy.</p>"; break;
            case "promo": html = "<p>Promotion page.</p>"; break;
            case "download": html = "<p>Download version " + esc(String.valueOf(offeredVersion)) + ".</p>"; break;
            default:
                InputStream in = path.matches("img/[A-Za-z0-9_]+\\.png")
                        ? SdkServer.class.getResourceAsStream("/sdkserver/" + path) : null;
                if (in == null) {
                    notFound(ex, path);
                    return;
                }
                byte[] png;
                try (in) {
                    png = in.readAllBytes();
                }
                System.out.println("[server] " + path + " " + png.length + " bytes");
                send(ex, 200, "image/png", png);
                return;
        }
        System.out.println("[server] " + path + " page");
        send(ex, 200, "text/html; charset=utf-8",
                "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head>\n<body>\n" + html + "\n</body></html>\n");
    }

    private void notFound(HttpExchange ex, String what) throws IOException {
        System.out.println("[server] " + what + " -> 404");
        send(ex, 404, "text/plain", "not found");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) {
                return URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** An ordered JSON object from key, value, key, value, ... */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
