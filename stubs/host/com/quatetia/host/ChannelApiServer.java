// Stand-in for the channel API: the game's server and sign-in service, which are not here.
// It listens on 127.0.0.1, takes the one Base64 form field HttpRequest posts (any path), checks
// the request's signature the way quatetia-lib makes it, and answers each event with Base64 JSON
// {resultCode, message, data}. Accounts, orders and every request (tracked events included) stay
// in memory for tests to read; config (the ipc data.json) and ipcData can be changed by a test.
package com.quatetia.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelApiServer {

    /** One account: email and MD5 password (empty for guests), third-party ids bound to it. */
    public static final class Account {
        public final String accountId;
        public String token;
        public String email = "";
        public String password = "";
        public String thirdType = "";
        public final List<String> thirdIds = new ArrayList<>();

        Account(String accountId) {
            this.accountId = accountId;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }

        JSONObject toJson(int isRegister, int loginMethod) throws JSONException {
            return new JSONObject().put("accountId", accountId).put("token", token)
                    .put("email", email).put("thirdType", thirdType)
                    .put("isRegister", isRegister).put("loginMethod", loginMethod);
        }
    }

    private final HttpServer server;
    private final String base;
    /** ipc data.json: the config keys the modules read. */
    public final JSONObject config = new JSONObject();
    /** The other keys of ipc's data (upload_url, net_analysis, CSAMessageWord ...). */
    public final JSONObject ipcData = new JSONObject();
    /** Every decoded request, in arrival order. */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<>());
    /** Orders by trade id: the trade-id / tpp request plus "status". */
    public final Map<String, JSONObject> orders = Collections.synchronizedMap(new TreeMap<>());
    /** Products trade-products lists. */
    public final List<String> products = new ArrayList<>(List.of("com.pelsarix.gem60", "com.pelsarix.gem300"));
    /** Entries popup-list answers: {tag, expire, url}. */
    public final JSONArray popups = new JSONArray();
    /** Messages online answers for the signed-in account: {id, content}. */
    public final JSONArray messages = new JSONArray();
    /** Seconds online tells the poller to wait before the next poll. */
    public volatile int onlineInterval = 120;
    /** Words message-report blocks and the word list (comma-separated text) carries. */
    public final List<String> maskWords = new ArrayList<>(List.of("badword"));
    /** An event listed here is answered with this resultCode and no data; a GET path, with this HTTP status. */
    public final Map<String, Integer> failCodes = Collections.synchronizedMap(new HashMap<>());
    /** Receipts of pre-registration rewards pre-activate has announced and no verify has redeemed. */
    public final List<String> preActivated = Collections.synchronizedList(new ArrayList<>());
    /** Pay mode tracking-open-server answers (data.type). */
    public volatile int payMode = 1;
    private int nextId = 10001;

    private ChannelApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        try {
            config.put("googleId", "google-client-id").put("FBid", "fb-app-id")
                    .put("lineChannelid", "line-channel-id").put("twitterKey", "twitter-key")
                    .put("twitterSecret", "twitter-secret").put("naverId", "naver-id")
                    .put("isOpenHwLogin", "0").put("policyVersion", "1")
                    .put("userProtectHtml", base + "/page/user-protect")
                    .put("privacyPolicyHtml", base + "/page/privacy-policy")
                    .put("agreementHtml", base + "/page/agreement")
                    .put("krAccountCenterEnable", "0").put("isClosePolicyHtml", "0")
                    .put("isOpenTPayment", "0").put("isOpenChangePay", "0").put("isOpenSDKPopup", "1")
                    .put("isOpenTPPDiscount", "0").put("isOpenFeedback", "1")
                    .put("sumAmountEventList", new JSONObject().put("sum_amount_50", 50).put("sum_amount_100", 100).toString())
                    .put("level-event-list", "L10/L20/L30/")
                    .put("isTrackingReport", 1).put("adwid", "").put("adwlabel", "").put("trType", "af").put("trAppId", "");
            ipcData.put("upload_url", base + "/upload").put("net_analysis", "1")
                    .put("waitCheckIps", new JSONArray().put("127.0.0.1")).put("CSAMessageReport", base + "/message-report")
                    .put("CSAMessageWord", base + "/message-word").put("CSAMessageUnreadCount", "0")
                    .put("CSAOnline", "1").put("CSAOnlineUploadImg", base + "/upload-image")
                    .put("vipClubUrl", base + "/page/vip-club").put("isOpenChangePay", "0")
                    .put("isOpenStoreWebMall", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ChannelApiServer start() throws IOException {
        return new ChannelApiServer();
    }

    /** http://127.0.0.1:port, the value of the app's setting quatetia.api.host. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests of one event (tracking-customer-event, signin ...). */
    public List<JSONObject> requests(String event) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (requests) {
            for (JSONObject request : requests) {
                if (event.equals(request.optString("event"))) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    /** The tracking-customer-event requests of one category (event_enterGame, cdn ...). */
    public List<JSONObject> trackedEvents(String category) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : requests("tracking-customer-event")) {
            if (category.equals(param(request, "trackingCustomerEvent"))) {
                list.add(request);
            }
        }
        return list;
    }

    public Account accountByEmail(String email) {
        synchronized (accounts) {
            for (Account account : accounts.values()) {
                if (account.email.equalsIgnoreCase(email)) {
                    return account;
                }
            }
        }
        return null;
    }

    /** The signature quatetia-lib makes: MD5 of "package|k1=v1&k2=v2..." in key order. */
    public static String sign(JSONObject request) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> it = request.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"signature".equalsIgnoreCase(key)) {
                sorted.put(key, request.optString(key));
            }
        }
        StringBuilder text = new StringBuilder(request.optString("package")).append('|');
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.charAt(text.length() - 1) != '|') {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            Integer failCode = failCodes.get(path);
            if (failCode != null) {
                exchange.sendResponseHeaders(failCode, -1);
                exchange.close();
                return;
            }
            String body = path.equals("/words_mask.txt")
                    ? String.join(",", maskWords)
                    : "<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1></body></html>";
            send(exchange, body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String answer;
        try {
            answer = answer(decodeForm(readAll(exchange.getRequestBody())));
        } catch (Exception e) {
            answer = reply(400, "bad request: " + e.getMessage(), null);
        }
        send(exchange, Base64.getEncoder().encode(answer.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject decodeForm(String form) throws JSONException {
        // one form-encoded field under a random name, decoded as a server does ('+' is a space)
        String value = form.substring(form.indexOf('=') + 1);
        String base64 = URLDecoder.decode(value, StandardCharsets.UTF_8);
        return new JSONObject(new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8));
    }

    /** A request value as sent before HttpRequest's URL encoding (URLEncoder: a '+' is a space). */
    public static String param(JSONObject request, String name) {
        return URLDecoder.decode(request.optString(name), StandardCharsets.UTF_8);
    }

    private static String reply(int code, String message, Object data) {
        try {
            JSONObject json = new JSONObject().put("resultCode", code).put("message", message);
            if (data != null) {
                json.put("data", data);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String answer(JSONObject request) throws JSONException {
        requests.add(request);
        String event = request.optString("event");
        if (!sign(request).equals(request.optString("signature"))) {
            return reply(40100, "signature mismatch", null);
        }
        Integer failCode = failCodes.get(event);
        if (failCode != null) {
            return reply(failCode, event + " failed", null);
        }
        Account account = accounts.get(request.optString("accountId"));
        boolean signedIn = account != null && account.token.equals(request.optString("token"));
        switch (event) {
            case "ipc":
                return reply(200, "ok", new JSONObject(ipcData.toString()).put("json", new JSONObject(config.toString())));
            case "guest": {
                String device = "guest:" + request.optString("customerId");
                Account guest = findThird(device);
                int isRegister = guest == null ? 1 : 0;
                if (guest == null) {
                    guest = newAccount();
                    guest.thirdIds.add(device);
                }
                return reply(200, "ok", guest.toJson(isRegister, 0));
            }
            case "signin": {
                Account found = accountByEmail(param(request, "email"));
                if (found == null || !found.password.equals(param(request, "password"))) {
                    return reply(40001, "Incorrect email or password", null);
                }
                found.token = UUID.randomUUID().toString().replace("-", "");
                return reply(200, "ok", found.toJson(0, 1));
            }
            case "signup": {
                String email = param(request, "email");
                if (accountByEmail(email) != null) {
                    return reply(40002, "The email is already registered", null);
                }
                Account created = newAccount();
                created.email = email;
                created.password = param(request, "password");
                return reply(200, "ok", created.toJson(1, 1));
            }
            case "upgrade": {
                if (!signedIn) {
                    return reply(40101, "Please sign in again", null);
                }
                String email = param(request, "email");
                if (accountByEmail(email) != null) {
                    return reply(40002, "The email is already registered", null);
                }
                account.email = email;
                account.password = param(request, "password");
                return reply(200, "ok", account.toJson(0, 1));
            }
            case "token":
                return signedIn ? reply(200, "ok", account.toJson(0, 2)) : reply(40101, "Please sign in again", null);
            case "password-reset-request":
                return accountByEmail(param(request, "email")) != null
                        ? reply(200, "A reset mail has been sent", null)
                        : reply(40003, "The email is not registered", null);
            case "third": {
                String type = param(request, "thirdType");
                String id = thirdIdentity(request);
                Account found = findThird(id);
                int isRegister = found == null ? 1 : 0;
                if (found == null) {
                    found = newAccount();
                    found.thirdIds.add(id);
                    found.thirdType = type;
                }
                return reply(200, "ok", found.toJson(isRegister, 3));
            }
            case "third-bind": {
                if (!signedIn) {
                    return reply(40101, "Please sign in again", null);
                }
                String type = param(request, "thirdType");
                String id = thirdIdentity(request);
                Account other = findThird(id);
                if (other != null && other != account) {
                    return reply(40004, "This account is already bound", null);
                }
                account.thirdIds.add(id);
                account.thirdType = type;
                return reply(200, "ok", account.toJson(0, 3));
            }
            case "trade-products": {
                JSONArray list = new JSONArray();
                for (String product : products) {
                    list.put(new JSONObject().put("product_id", product));
                }
                return reply(200, "ok", list);
            }
            case "trade-id": {
                JSONObject order = newOrder(request);
                return reply(200, "ok", new JSONObject().put("tradeId", order.getString("tradeId")).put("productId", param(request, "productId")));
            }
            case "tpp":
            case "tpp-change": {
                JSONObject order = newOrder(request);
                String url = base + "/pay?tradeId=" + order.getString("tradeId");
                return reply(200, "ok", new JSONObject().put("paymentUrl", url).put("url", url));
            }
            case "tpp-mall":
                return reply(200, "ok", new JSONObject().put("url", base + "/page/mall"));
            case "google-play-verify": {
                JSONObject order = orders.get(param(request, "tradeId"));
                // a pre-registration reward has no order: its receipt is redeemed once
                if (order == null && param(request, "tradeId").isEmpty() && preActivated.remove(param(request, "receipt"))) {
                    return reply(200, "ok", new JSONObject().put("sum_amount", String.valueOf(paidSum(request.optString("accountId")))));
                }
                if (order == null) {
                    return reply(40005, "Unknown order", null);
                }
                order.put("status", "verified").put("paid", true).put("receipt", param(request, "receipt"));
                return reply(200, "ok", new JSONObject().put("sum_amount", String.valueOf(paidSum(request.optString("accountId")))));
            }
            case "trade-tracking": {
                JSONObject order = orders.get(param(request, "tradeId"));
                if (order != null) {
                    order.put("status", param(request, "trackingCustomerEvent"));
                }
                return reply(200, "ok", null);
            }
            case "popup-list":
                return reply(200, "ok", new JSONObject().put("list", popups));
            case "popup-content":
                return reply(200, "ok", new JSONObject().put("url", base + "/page/popup-" + param(request, "tag")));
            case "get-url":
                return reply(200, "ok", new JSONObject().put("url", base + "/page/" + param(request, "action"))
                        .put("bind_email", account == null ? "" : account.email).put("bind_phone", ""));
            case "message-report": {
                String message = param(request, "message");
                int disable = 0;
                for (String word : maskWords) {
                    if (message.contains(word)) {
                        disable = 1;
                    }
                }
                return reply(200, "ok", new JSONObject().put("disable", disable));
            }
            case "message-word":
                return reply(200, "ok", new JSONObject().put("url", base + "/words_mask.txt").put("version", String.valueOf(maskWords.hashCode())));
            case "vip-club":
                return reply(200, "ok", new JSONObject().put("url", base + "/page/vip-club"));
            case "online":
                return signedIn ? reply(200, "ok", new JSONObject().put("message", messages).put("interval", onlineInterval))
                        : reply(40101, "Please sign in again", null);
            case "upload-image":
                return reply(200, "ok", new JSONObject().put("url", base + "/uploads/" + requests.size()));
            case "pre-activate":
                preActivated.add(param(request, "receipt"));
                return reply(200, "ok", null);
            case "tracking-open-server":
                return reply(200, "ok", new JSONObject().put("type", payMode).put("version", "2"));
            default:
                if (event.startsWith("tracking-")) {
                    return reply(200, "ok", null);
                }
                return reply(40400, "Unknown event " + event, null);
        }
    }

    private Account newAccount() {
        Account account = new Account(String.valueOf(nextId++));
        accounts.put(account.accountId, account);
        return account;
    }

    /**
     * The sign-in service's account: the service tells it from the access token, which names the
     * same account on login and on bind (the id travels in different fields per service).
     */
    private static String thirdIdentity(JSONObject request) {
        return param(request, "thirdType") + ":" + param(request, "thirdAccessToken");
    }

    private Account findThird(String id) {
        synchronized (accounts) {
            for (Account account : accounts.values()) {
                if (account.thirdIds.contains(id)) {
                    return account;
                }
            }
        }
        return null;
    }

    private JSONObject newOrder(JSONObject request) throws JSONException {
        JSONObject order = new JSONObject();
        for (String key : new String[]{"productId", "amount", "currencyCode", "extra", "storeName", "accountId", "roleId", "serverId"}) {
            order.put(key, param(request, key));
        }
        order.put("tradeId", "T" + (orders.size() + 1)).put("status", "created");
        orders.put(order.getString("tradeId"), order);
        return order;
    }

    private double paidSum(String accountId) {
        double sum = 0;
        synchronized (orders) {
            for (JSONObject order : orders.values()) {
                if (order.optBoolean("paid") && accountId.equals(order.optString("accountId"))) {
                    sum += order.optDouble("amount", 0);
                }
            }
        }
        return sum;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
