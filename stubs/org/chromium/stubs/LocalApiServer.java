/*
 * Stand-in for the app's API server (the real one can't be had here): a small HTTP server on a free
 * loopback port. It serves the route list, answers the routes the app calls through that list with
 * the same cipher as the app (ClientCryptorAndroid), and keeps what clients upload so a run can read it.
 * Every user it knows is unpaid (user_level 0); only test code calls setUserLevel.
 */
package org.chromium.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.chromium.content.common.ClientCryptorAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Each request goes through handle, which first logs the method, path and body, then merges query
 * and form parameters, and unpacks an encrypt_data field with the API key into further parameters.
 * It then answers the first match in a fixed order: a test-failed path (500), a stored file, the
 * route list, /ip, the crash-log and tracking uploads, and then any path under PREFIX, which is
 * mapped back to its route key through the routes map, so moveRoute changes which path a key
 * answers on. answer builds the reply for that key, and the data object is encrypted when
 * encrypt_resp is 1. Any exception along the way becomes a 500 with the exception text. Users are
 * made lazily per Authorization token by userFor and shared across routes: join_common_activities
 * records today in signedDays, users/info reads it back as fans_plan_status, and nodes/connect
 * refuses level 0. auth_login_token adds to the same devicePhones map that addDevicePhone fills
 * and get_device_check_phone reads.
 */
public class LocalApiServer {
    public static final String PREFIX = "/api/client/society_v2/";
    public static final String ROUTES_LIST_PATH = PREFIX + "commons/get_routes_list";
    public static final String CRASH_LOG_PATH = "/api/strategy/client/v1/chrome/create_by_breakdown";
    private static final String API_KEY = "client_key_for_api";
    private static final String CONNECT_KEY = "client_key_for_connect";

    private final HttpServer server;
    private final Map<String, String> routes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> devicePhones = new ConcurrentHashMap<>();
    private final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    private final Set<String> revokedTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> signedDays = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Bodies of the crash-log and trace-log uploads, in arrival order. */
    public final List<String> crashLogs = new CopyOnWriteArrayList<>();
    public final List<String> traceLogs = new CopyOnWriteArrayList<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Bodies of all requests, in arrival order. */
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    /** Paths a test makes fail: they answer status 500. */
    public final Set<String> failingPaths = ConcurrentHashMap.newKeySet();
    /** The page_datas of commons/advertisements; null serves one splash entry with /files/ad.png. */
    public volatile JSONArray adPages;
    public volatile long routesUpdatedAt = 1700000000L;
    public volatile long adUpdatedAt = 1700000001L;
    public volatile String androidVersion = "1.1.5";
    public volatile String updateContent = "修复已知问题";
    public volatile int hasNewMessage = 1;
    public volatile int hasTask = 1;
    /** Day of the sign-in period that activities/join_common_activities reports; 0 runs the plain daily sign-in. */
    public volatile int signInPeriod = 0;
    private int nextUserId = 1000;

    public LocalApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        for (String key : new String[] {"nodes/connect", "users/info", "activities/join_common_activities",
                "commons/routes", "commons/update_app", "commons/advertisements", "commons/location",
                "users/get_device_check_phone", "users/auth_login_token", "users/has_news"}) {
            routes.put(key, PREFIX + key);
        }
        files.put("/files/gfwlist.acl", "[proxy_list]\n.google.com\n.youtube.com\n".getBytes(StandardCharsets.UTF_8));
        files.put("/files/ad.png", new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The APK that commons/update_app names. The server holds no signed build of the app, so by default it
        // is an empty archive (the app's signature check turns it down); a test may put another file.
        files.put("/files/app.apk", new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        files.put("/files/proxy.pac", "function FindProxyForURL(url, host) { return \"DIRECT\"; }".getBytes(StandardCharsets.UTF_8));
    }

    public LocalApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Moves a route key to another path; the old path then answers error 109. */
    public void moveRoute(String key, String path) {
        routes.put(key, path);
    }

    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** Test code only: gives the user of this token a level (0 unpaid, 1 VIP, 2 SVIP). */
    public void setUserLevel(String token, int level) throws JSONException {
        // A paid level runs for 30 days from today (users/info gives the dates as yyyy-MM-dd).
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000L));
        userFor(token).put("user_level", level).put("vip_invalid_time", level >= 1 ? until : "")
                .put("svip_invalid_time", level == 2 ? until : "");
    }

    /** Test code only: the server no longer accepts this token; users/info and nodes/connect answer 101. */
    public void revokeToken(String token) {
        revokedTokens.add(token);
    }

    /** Makes a device known to the one-click device check. */
    public void addDevicePhone(String deviceUuid, String phone, String operator) throws JSONException {
        devicePhones.put(deviceUuid, new JSONObject().put("phone", phone).put("operator", operator));
    }

    /** Makes a login token that the operator vouches for; users/auth_login_token answers its phone. */
    public void addLoginToken(String loginToken, String phone) {
        loginTokens.put(loginToken, phone);
    }

    private synchronized JSONObject userFor(String token) throws JSONException {
        JSONObject user = usersByToken.get(token);
        if (user == null) {
            int id = nextUserId++;
            user = new JSONObject().put("id", id).put("username", "user" + id).put("user_level", 0)
                    .put("vip_invalid_time", "").put("svip_invalid_time", "");
            usersByToken.put(token, user);
        }
        return user;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            requests.add(ex.getRequestMethod() + " " + path);
            bodies.add(body);
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) params.putAll(parse(body));
            if (params.containsKey("encrypt_data")) {
                JSONObject plain = new JSONObject(ClientCryptorAndroid.DecryptString(params.get("encrypt_data"), API_KEY));
                for (java.util.Iterator<String> it = plain.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, URLDecoder.decode(plain.optString(k), "UTF-8"));
                }
            }
            if (failingPaths.contains(path)) {
                send(ex, 500, "failing".getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path)) {
                send(ex, 200, files.get(path));
            } else if (path.equals(ROUTES_LIST_PATH)) {
                reply(ex, new JSONObject().put("success", true).put("data", new JSONObject(routes).toString()));
            } else if (path.equals("/ip")) {
                reply(ex, new JSONObject().put("ret", "ok").put("data", new JSONObject().put("ip", "127.0.0.1")
                        .put("location", new JSONArray().put("中国").put("广东").put("深圳").put("").put("电信"))));
            } else if (path.equals(CRASH_LOG_PATH)) {
                crashLogs.add(body);
                reply(ex, new JSONObject().put("success", true));
            } else if (path.equals("/tracking")) {
                traceLogs.add(body);
                reply(ex, new JSONObject().put("success", true));
            } else if (path.startsWith(PREFIX)) {
                String key = keyOf(path);
                if (key == null) {
                    reply(ex, error(109, "route not found"));
                } else {
                    String token = ex.getRequestHeaders().getFirst("Authorization");
                    JSONObject answer = answer(key, params, token == null ? "" : token);
                    Object data = answer.opt("data");
                    if ("1".equals(params.get("encrypt_resp")) && data instanceof JSONObject) {
                        answer.put("data", ClientCryptorAndroid.EncryptString(data.toString(), API_KEY));
                    }
                    reply(ex, answer);
                }
            } else {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String keyOf(String path) {
        for (Map.Entry<String, String> route : routes.entrySet()) {
            if (route.getValue().equals(path)) return route.getKey();
        }
        return null;
    }

    private JSONObject answer(String key, Map<String, String> params, String token) throws JSONException {
        switch (key) {
            case "users/info": {
                if (token.isEmpty() || revokedTokens.contains(token)) return error(101, "请先登录");
                // fans_plan_status: whether this user has signed in today (activities/join_common_activities).
                boolean signedToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(signedDays.get(token));
                return ok(new JSONObject(userFor(token).toString()).put("fans_plan_status", signedToday ? 1 : 0));
            }
            case "nodes/connect": {
                if (token.isEmpty() || revokedTokens.contains(token)) return error(101, "请先登录");
                if (userFor(token).optInt("user_level") <= 0) return error(9, "会员已过期");
                JSONObject node = new JSONObject()
                        .put("node_info_id", params.get("node_info_id"))
                        .put("url", ClientCryptorAndroid.EncryptString("127.0.0.1", CONNECT_KEY))
                        .put("port", ClientCryptorAndroid.EncryptString("8388", CONNECT_KEY))
                        .put("password", ClientCryptorAndroid.EncryptString("pw-" + token, CONNECT_KEY))
                        .put("encrypt_method", ClientCryptorAndroid.EncryptString("chacha20-ietf-poly1305", CONNECT_KEY));
                return ok(new JSONObject().put("node", node)
                        .put("proxy_session_token", ClientCryptorAndroid.EncryptString("pst-" + token, CONNECT_KEY)));
            }
            case "users/get_device_check_phone": {
                JSONObject phone = devicePhones.get(String.valueOf(params.get("device_uuid")));
                if (phone == null) return error(0, "unknown device");
                return new JSONObject(phone.toString()).put("success", true)
                        .put("auto_login_token", "alt-" + phone.optString("phone"))
                        .put("exist", isUserPhone(phone.optString("phone")));
            }
            case "users/auth_login_token": {
                // The operator's check of the SDK's login token: only a token it vouches for has a phone.
                String phone = loginTokens.get(String.valueOf(params.get("login_token")));
                if (phone == null) return error(0, "login token not verified");
                devicePhones.put(String.valueOf(params.get("device_uuid")),
                        new JSONObject().put("phone", phone).put("operator", String.valueOf(params.get("operator"))));
                return ok(new JSONObject().put("phone", phone).put("auto_login_token", "alt-" + phone)
                        .put("exist", isUserPhone(phone)));
            }
            case "commons/routes":
                return ok(new JSONObject().put("updated_at", routesUpdatedAt).put("gfwlist", baseUrl() + "/files/gfwlist.acl"));
            case "commons/location":
                return ok(new JSONObject().put("country", "中国").put("province", "广东").put("city", "深圳")
                        .put("client_ip", "127.0.0.1"));
            case "commons/advertisements": {
                JSONObject page = new JSONObject().put("adv_flag", "开屏广告").put("img_url", baseUrl() + "/files/ad.png")
                        .put("close_seconds", 3).put("show_seconds", 5)
                        .put("link_url", new JSONObject().put("type", "outer").put("value", baseUrl() + "/h5/ad").toString());
                return ok(new JSONObject().put("update_at", adUpdatedAt)
                        .put("page_datas", adPages != null ? adPages : new JSONArray().put(page)));
            }
            case "commons/update_app": {
                boolean newer = compareVersions(androidVersion, String.valueOf(params.get("app_version_number"))) > 0;
                // "name|number" as the app reads it; the number is the name's digits (1.1.5 -> 115, the versionCode).
                String android = androidVersion + "|" + androidVersion.replace(".", "");
                JSONObject settings = new JSONObject().put("ANDROID_VERSION", android)
                        .put("IS_UPDATE", newer ? "1" : "0").put("UPDATE_URL", baseUrl() + "/files/app.apk")
                        .put("UPDATE_CONTENT", updateContent);
                return ok(new JSONObject().put("settings", settings)
                        .put("version_infos", new JSONObject().put("ANDROID_VERSION", android)));
            }
            case "activities/join_common_activities": {
                if (token.isEmpty()) return error(101, "请先登录");
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                boolean signed = day.equals(signedDays.put(token, day));
                return ok(new JSONObject().put("activity_type", params.get("activity_type")).put("period", signInPeriod)
                        .put("kind", userFor(token).optInt("user_level") == 2 ? 1 : 0)
                        .put("valid_duration", 60).put("fans_plan_status", signed ? 1 : 0));
            }
            case "users/has_news":
                return ok(new JSONObject().put("has_new_message", hasNewMessage).put("has_task", hasTask));
            default:
                return error(109, "route not served");
        }
    }

    private boolean isUserPhone(String phone) {
        for (JSONObject user : usersByToken.values()) {
            if (phone.equals(user.optString("phone"))) return true;
        }
        return false;
    }

    /** Compares dotted versions part by part; a missing or unparsable part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("success", true).put("error_code", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("success", false).put("error_code", code).put("message", message);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, JSONObject json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        send(ex, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
