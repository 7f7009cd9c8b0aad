/*
 * Serves the client's HTTP calls from one HttpServer per JVM: start() builds it on first use,
 * reading the port, salt and game secret from the assets properties file under the working
 * directory, and every later start() calls reset() to restore the salt and secret and empty the
 * reports, orders, locked devices and replies. Each request goes through handle, where an entry in
 * replies for the exact path wins over everything else; otherwise params merges the query with a
 * form body, or keeps any other body whole under "", and answer dispatches on the path. Any
 * exception while answering becomes a 500 reply carrying the exception's text. signOk sorts the
 * keys and leaves out "sign" and the "" body before joining.
 */
package com.unity3d.player.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's own server, on 127.0.0.1 at the port the shipped ConfigUrl names. It
 * checks every request's sign (md5 of the key-sorted "k=v&..." string plus the salt or the game
 * secret, as the shipped settings give them) and answers: the config with its URLs pointing back
 * here, the server list, the operation info (AES under the salt), one-click login, order
 * creation, QR login, the device lock (locked devices in lockedDevices) and analytics reports
 * (kept in reports). A wrong sign answers status 10001.
 */
public class SdkServer {
    private static SdkServer instance;

    public final String base;
    /** What the server knows; a test may change them to make the client's signs wrong. */
    public volatile String salt;
    public volatile String gameSecret;
    /** Analytics reports received: {table, time, data}. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    /** Device uuids or Android ids that are locked. */
    public final Set<String> lockedDevices = ConcurrentHashMap.newKeySet();
    /** Path -> a raw reply instead of the normal one: "HTTP nnn" for that status, "CLOSE" to drop. */
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    public volatile String opeInfo = "{\"notice\":\"维护公告: 周三 10:00\"}";

    private final HttpServer server;
    private int orderCount = 0;

    /** Starts the server once per process; later calls return it with its test state cleared. */
    public static synchronized SdkServer start() throws Exception {
        if (instance == null) {
            instance = new SdkServer();
        }
        instance.reset();
        return instance;
    }

    private SdkServer() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/xlsdk_config.properties")) {
            settings.load(in);
        }
        URI config = URI.create(settings.getProperty("ConfigUrl"));
        base = "http://127.0.0.1:" + config.getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", config.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
        this.settings = settings;
    }

    private final Properties settings;

    public void reset() {
        salt = settings.getProperty("ConfigUrlSalt");
        gameSecret = settings.getProperty("Xl_Game_Secret");
        reports.clear();
        orders.clear();
        lockedDevices.clear();
        replies.clear();
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String override = replies.get(path);
            if ("CLOSE".equals(override)) {
                exchange.close();
                return;
            }
            if (override != null && override.startsWith("HTTP ")) {
                send(exchange, Integer.parseInt(override.substring(5)), "error");
                return;
            }
            if (override != null) {
                send(exchange, 200, override);
                return;
            }
            Map<String, String> params = params(exchange);
            send(exchange, 200, answer(path, params).toString());
        } catch (Exception e) {
            try {
                send(exchange, 500, e.toString());
            } catch (Exception ignored) {
            }
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/data/report":
                reports.add(new JSONObject(params.get("")));
                return new JSONObject().put("status", 0);
            case "/sdk/config":
                // Signed with the salt (channel_id, timestamp) or without it (channel).
                if (!signOk(params, params.containsKey("channel") ? "" : salt)) {
                    return signError();
                }
                return new JSONObject().put("status", 0).put("data", config(params));
            case "/sdk/gateway":
                if (!signOk(params, salt)) {
                    return signError();
                }
                JSONArray servers = new JSONArray()
                        .put(new JSONObject().put("serverId", "101").put("serverName", "S101 晨曦"))
                        .put(new JSONObject().put("serverId", "102").put("serverName", "S102 暮光"));
                return new JSONObject().put("status", 0)
                        .put("data", new JSONObject().put("area_id", "2").put("server_list", servers));
            case "/sdk/ope_info":
                if (!signOk(params, salt)) {
                    return signError();
                }
                return new JSONObject().put("status", 0).put("data", encrypt(salt, opeInfo));
            case "/sdk/one_click_login":
                if (!signOk(params, salt)) {
                    return new JSONObject().put("code", 10001).put("msg", "sign error");
                }
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("status", 1));
            case "/sdk/order": {
                JSONObject body = new JSONObject(params.get(""));
                if (!signOk(toMap(body), gameSecret)) {
                    return new JSONObject().put("status", 10001).put("message", "订单签名错误");
                }
                orders.add(body);
                String orderId = "XL" + System.currentTimeMillis() + (++orderCount);
                return new JSONObject().put("status", 0).put("message", "ok").put("data", new JSONObject()
                        .put("order_id", orderId).put("sign", md5(orderId + body.optString("amount") + gameSecret)));
            }
            case "/sdk/qrcode": {
                JSONObject body = new JSONObject(params.get(""));
                if (!signOk(toMap(body), gameSecret)) {
                    return new JSONObject().put("status", 10001).put("msg", "sign error");
                }
                return new JSONObject().put("status", 0).put("msg", "ok");
            }
            case "/sdk/device_lock": {
                Map<String, String> body = toMap(new JSONObject(params.get("")));
                if (!signOk(body, gameSecret)) {
                    return signError();
                }
                boolean locked = lockedDevices.contains(body.get("uuid")) || lockedDevices.contains(body.get("android_id"));
                return new JSONObject().put("status", 0).put("data", new JSONObject()
                        .put("lock", locked ? 1 : 0).put("msg", locked ? "该设备已被锁定" : ""));
            }
            default:
                return new JSONObject().put("status", 404).put("message", "not found: " + path);
        }
    }

    private JSONObject config(Map<String, String> params) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject()
                .put("res_update_url", base + "/sdk/res_update")
                .put("gate_way_url", base + "/sdk/gateway")
                .put("while_playing_url", base + "/sdk/while_playing")
                .put("login_notice_url", base + "/sdk/login_notice")
                .put("generate_order_url", base + "/sdk/order")
                .put("visitor_button_url", base + "/sdk/visitor_button")
                .put("feedback_url", base + "/sdk/feedback")
                .put("simulation_pay_url", base + "/sdk/simulation_pay")
                .put("welfare_info_url", base + "/sdk/welfare_info")
                .put("qrcode", base + "/sdk/qrcode")
                .put("ope_info_url", base + "/sdk/ope_info")
                .put("channel_device_lock", base + "/sdk/device_lock")
                .put("one_click_login", base + "/sdk/one_click_login")
                .put("first_open_server_time", String.valueOf(now - 86400 * 30))
                .put("server_time", String.valueOf(now))
                .put("pay_notify_env", "sandbox")
                .put("r_mz_pj", "1")
                .put("region_scope", "asia")
                .put("bin_ver", params.get("bin_ver"));
    }

    private static JSONObject signError() throws Exception {
        return new JSONObject().put("status", 10001).put("message", "sign error");
    }

    private static boolean signOk(Map<String, String> params, String key) throws Exception {
        Map<String, String> sorted = new TreeMap<>(params);
        String sign = sorted.remove("sign");
        sorted.remove("");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            joined.append(joined.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sign != null && sign.equals(md5(joined + key));
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new TreeMap<>();
        for (String k : json.keySet()) {
            map.put(k, json.optString(k));
        }
        return map;
    }

    /** Query and form parameters; a JSON body is kept under "". */
    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        Map<String, String> params = new TreeMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String text = body.toString(StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(text, params);
        } else if (!text.isEmpty()) {
            params.put("", text);
        }
        return params;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The operation info's encoding: AES/ECB/PKCS5Padding under md5(salt), Base64. */
    static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
