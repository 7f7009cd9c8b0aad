/*
 * Turns each server event into an unsent HttpRequest by collecting event-specific values in a map
 * and handing the map, with the event name, to buildRequest or buildRequestWithUrl. Those copy
 * every entry into HttpRequest.RequestBuilder, which URL-encodes the values, so each value must be
 * a String. Callers then start or execute the result, setting a callback first if they want
 * replies. buildRequest leaves the URL empty, so the host is chosen from the event name when the
 * request runs; only the message requests take an explicit URL. Several tracking helpers share the
 * tracking-customer-event endpoint and differ only by the trackingCustomerEvent field they set.
 */
package com.quatetia.sdk.network;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.util.EncryptUtil;

import app.util.LogUtil;
import app.util.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class HttpRequestFactory {

    /**
     * A null map sends only the common fields that HttpRequest.buildParams adds: event, device
     * info, time, session fields and signature.
     */
    public static HttpRequest onlineRequest() {
        return buildRequest("online", null);
    }

    public static HttpRequest guestRequest() {
        return buildRequest("guest", null);
    }

    public static HttpRequest upgradeRequest(String accountId, String token, String email, String password) {
        HashMap parameters = new HashMap();
        parameters.put("accountId", accountId);
        parameters.put("token", token);
        parameters.put("email", email);
        // The password is passed through EncryptUtil.md5 rather than being sent as given.
        parameters.put("password", EncryptUtil.md5(password));
        return buildRequest("upgrade", parameters);
    }

    public static HttpRequest signupRequest(String email, String password) {
        HashMap parameters = new HashMap();
        parameters.put("email", email);
        parameters.put("password", EncryptUtil.md5(password));
        return buildRequest("signup", parameters);
    }

    /**
     * Has the same shape as signupRequest; only the event name differs.
     */
    public static HttpRequest signinRequest(String email, String password) {
        HashMap parameters = new HashMap();
        parameters.put("email", email);
        parameters.put("password", EncryptUtil.md5(password));
        return buildRequest("signin", parameters);
    }

    /**
     * The explicit accountId and token take precedence over the stored session values during
     * signing.
     */
    public static HttpRequest tokenRequest(String accountId, String token) {
        HashMap parameters = new HashMap();
        parameters.put("accountId", accountId);
        parameters.put("token", token);
        return buildRequest("token", parameters);
    }

    public static HttpRequest vipClubRequest() {
        return buildRequest("vip-club", null);
    }

    public static HttpRequest passwordResetRequest(String email) {
        HashMap parameters = new HashMap();
        parameters.put("email", email);
        return buildRequest("password-reset-request", parameters);
    }

    /**
     * The access token and type are always sent, with null turned into an empty string by
     * addParam. Each optional field is added only when non-null, so a missing one is left out of
     * the request and the signature rather than sent empty.
     */
    public static HttpRequest thirdLoginRequest(String thirdType,String thirdAccessToken,String thirdRefreshToken,String thirdId,String thirdIdToken,String thirdTokenSecret,String thirdExtra) {
        HashMap parameters = new HashMap();
        parameters.put("thirdAccessToken", thirdAccessToken);
        parameters.put("thirdType", thirdType);
        if (thirdRefreshToken != null) {
            parameters.put("thirdRefreshToken", thirdRefreshToken);
        }

        if (thirdId != null) {
            parameters.put("thirdId", thirdId);
        }

        if (thirdIdToken != null) {
            parameters.put("thirdIdToken", thirdIdToken);
        }

        if (thirdTokenSecret != null) {
            parameters.put("thirdTokenSecret", thirdTokenSecret);
        }

        // This logs even when thirdExtra is null.
        LogUtil.logLong("thirdExtra: " + thirdExtra);
        if (thirdExtra != null) {
            parameters.put("thirdExtra", thirdExtra);
        }
        return buildRequest("third", parameters);
    }

    /**
     * All six fields are put unconditionally, so any null argument is sent as an empty string.
     */
    public static HttpRequest thirdBindRequest(String accountId,String token,String thirdId,String thirdTokenSecret,String thirdAccessToken,String thirdType) {
        HashMap parameters = new HashMap();
        parameters.put("accountId", accountId);
        parameters.put("thirdAccessToken", thirdAccessToken);
        parameters.put("thirdType", thirdType);
        parameters.put("thirdId", thirdId);
        parameters.put("thirdTokenSecret", thirdTokenSecret);
        parameters.put("token", token);
        return buildRequest("third-bind", parameters);
    }

    public static HttpRequest ipcRequest() {
        return buildRequest("ipc", null);
    }

    public static HttpRequest tradeProductsRequest() {
        HashMap parameters = new HashMap();
        // buildParams overwrites "time" with whole seconds, so this millisecond value is never
        // what gets sent; the same holds for every factory that sets time.
        parameters.put("time", String.valueOf(System.currentTimeMillis()));
        return buildRequest("trade-products", parameters);
    }

    /**
     * params must be non-null, and every getter used must return a String or null for the cast in
     * buildRequest to succeed.
     */
    public static HttpRequest tradeIdRequest(PaymentParam params, String storeName) {
        HashMap parameters = new HashMap();
        parameters.put("storeName", storeName);
        parameters.put("productId", params.getProductId());
        parameters.put("amount", params.getAmount());
        parameters.put("currencyCode", params.getCurrencyCode());
        parameters.put("extra", params.getExtra());
        parameters.put("time", String.valueOf(System.currentTimeMillis()));
        parameters.put("originalAmount", params.getOriginalAmount());
        parameters.put("originalCurrencyCode", params.getOriginalCurrencyCode());
        return buildRequest("trade-id", parameters);
    }

    /**
     * The success, fail, consumption and logger variants differ only in the category that
     * tradeTrackingRequest stores as trackingCustomerEvent.
     */
    public static HttpRequest successRequest(String tradeId, String data, String storeName) {
        return tradeTrackingRequest(tradeId, "success", data, storeName);
    }

    public static HttpRequest failRequest(String tradeId, String data, String storeName) {
        return tradeTrackingRequest(tradeId, "fail", data, storeName);
    }

    public static HttpRequest consumptionRequest(String tradeId, String data, String storeName) {
        return tradeTrackingRequest(tradeId, "consumption", data, storeName);
    }

    public static HttpRequest loggerRequest(String tradeId, String data, String storeName) {
        return tradeTrackingRequest(tradeId, "logger", data, storeName);
    }

    public static HttpRequest tppRequest(PaymentParam params) {
        HashMap parameters = new HashMap();
        parameters.put("productId", params.getProductId());
        // The product id is sent twice, under productId and under pid.
        parameters.put("pid", params.getProductId());
        parameters.put("extra", params.getExtra());
        parameters.put("amount", params.getAmount());
        parameters.put("currencyCode", params.getCurrencyCode());
        parameters.put("time",System.currentTimeMillis() + "");
        parameters.put("discount",params.getDiscount());
        parameters.put("level",params.getLevel());
        // The accountId from PaymentParam replaces the stored session accountId for this request.
        parameters.put("accountId",params.getAccountId());
        return buildRequest("tpp", parameters);
    }

    public static HttpRequest tppMallRequest() {
        HashMap parameters = new HashMap();
        // An empty map has the same effect as passing null.
        return buildRequest("tpp-mall", parameters);
    }

    public static HttpRequest tppChangeRequest(PaymentParam params) {
        HashMap parameters = new HashMap();
        parameters.put("extra",params.getExtra());
        parameters.put("amount",params.getAmount());
        parameters.put("level",params.getLevel());
        parameters.put("pid",params.getPid());
        parameters.put("discount",params.getDiscount());
        parameters.put("productId",params.getProductId());
        parameters.put("currencyCode",params.getCurrencyCode());
        // The store name is read from SpUtils and is empty when none is stored.
        parameters.put("storeName", SpUtils.getString("storeName",""));
        return buildRequest("tpp-change", parameters);
    }

    /**
     * The server and role fields come from PaymentParam, so they win over the DeviceInfo values
     * buildParams would add. The receipt is taken from getToken and tradeId from getOrderId.
     */
    public static HttpRequest googlePlayVerifyRequest(PaymentParam params, String isFirstVerify) {
        HashMap parameters = new HashMap();

        parameters.put("productId", params.getProductId());
        parameters.put("extra", params.getExtra());
        parameters.put("amount", params.getAmount());
        parameters.put("currencyCode", params.getCurrencyCode());
        parameters.put("originalAmount", params.getOriginalAmount());
        parameters.put("originalCurrencyCode", params.getOriginalCurrencyCode());

        parameters.put("receipt", params.getToken());
        parameters.put("transactionId", params.getTransactionId());
        parameters.put("developerPayload", params.getPayload());
        parameters.put("accountId", params.getAccountId());
        parameters.put("serverId", params.getServerId());
        parameters.put("serverName", params.getServerName());
        parameters.put("roleId", params.getRoleId());
        parameters.put("roleName", params.getRoleName());
        parameters.put("tradeId", params.getOrderId());
        // isFirstVerify is passed through as the caller's string, unchanged.
        parameters.put("isFirstVerify", isFirstVerify);
        parameters.put("isPending", params.getIsPending());
        return buildRequest("google-play-verify", parameters);
    }

    /**
     * Both values go out as given, apart from URL encoding.
     */
    public static HttpRequest preActivateRequest(String productId, String receipt) {
        HashMap parameters = new HashMap();
        parameters.put("productId", productId);
        parameters.put("receipt", receipt);
        return buildRequest("pre-activate", parameters);
    }

    /**
     * The net ping, analysis and traceroute helpers all post to tracking-customer-event and carry
     * their raw text under data.
     */
    public static HttpRequest netPingRequest(String pingResult) {
        HashMap parameters = new HashMap();
        parameters.put("trackingCustomerEvent", "net-ping");
        parameters.put("data", pingResult);
        return buildRequest("tracking-customer-event", parameters);
    }

    public static HttpRequest netAnalysisRequest(String pingResult) {
        HashMap parameters = new HashMap();
        parameters.put("trackingCustomerEvent", "netanalysis");
        parameters.put("data", pingResult);
        return buildRequest("tracking-customer-event", parameters);
    }

    public static HttpRequest netTraceRouteRequest(String trace) {
        HashMap parameters = new HashMap();
        parameters.put("trackingCustomerEvent", "net-traceroute");
        parameters.put("data", trace);
        return buildRequest("tracking-customer-event", parameters);
    }

    public static HttpRequest popupContentRequest(String level, String tag,String action) {
        HashMap parameters = new HashMap();
        parameters.put("tag", tag);
        parameters.put("level", level);
        // The action argument is sent under the key "active".
        parameters.put("active", action);
        return buildRequest("popup-content", parameters);
    }

    public static HttpRequest popupListRequest(String level) {
        HashMap parameters = new HashMap();
        parameters.put("level", level);
        return buildRequest("popup-list", parameters);
    }

    public static HttpRequest getUrlRequest(String action) {
        HashMap parameters = new HashMap();
        parameters.put("action", action);
        // This time value is likewise replaced by seconds in buildParams.
        parameters.put("time", String.valueOf(System.currentTimeMillis()));
        return buildRequest("get-url", parameters);
    }

    /**
     * The given URL is kept; if it is empty, execute falls back to the host lookup by event name.
     */
    public static HttpRequest messageReportRequest(String url, String message) {
        HashMap parameters = new HashMap();
        parameters.put("message", message);
        return buildRequestWithUrl(url, "message-report", parameters);
    }

    public static HttpRequest messageWordRequest(String url) {
        // Sends no extra fields beyond the common ones.
        return buildRequestWithUrl(url, "message-word", null);
    }

    /**
     * The category becomes trackingCustomerEvent, which separates success, fail, consumption and
     * logger reports on the same trade-tracking event.
     */
    public static HttpRequest tradeTrackingRequest(String tradeId, String category, String data, String storeName) {
        HashMap parameters = new HashMap();
        parameters.put("storeName", storeName);
        parameters.put("tradeId", tradeId);
        parameters.put("trackingCustomerEvent", category);
        parameters.put("data", data);
        parameters.put("time", String.valueOf(System.currentTimeMillis()));
        return buildRequest("trade-tracking", parameters);
    }

    /**
     * The data map is flattened into one JSON string under "data", and its keys must be Strings.
     * The loop sits inside the try, so a null map or a bad entry is logged and whatever JSON was
     * built so far, possibly "{}", is sent. For example, execute's failure report
     * {"convertedJson":"null"} becomes data {"convertedJson":"null"}, which is then URL-encoded.
     */
    public static HttpRequest trackingEventRequest(String category, Map data) {
        HashMap parameters = new HashMap();
        parameters.put("trackingCustomerEvent", category);
        JSONObject json = new JSONObject();
        try {
            for (Object key : data.keySet()) {
                json.put((String) key, data.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameters.put("data", json.toString());
        parameters.put("time", System.currentTimeMillis() + "");
        return buildRequest("tracking-customer-event", parameters);
    }

    /**
     * Identical to trackingEventRequest except for the event name tracking-customer-event-cp.
     */
    public static HttpRequest trackingEventCpRequest(String category, Map data) {
        HashMap parameters = new HashMap();
        parameters.put("trackingCustomerEvent", category);
        JSONObject json = new JSONObject();
        try {
            for (Object key : data.keySet()) {
                json.put((String) key, data.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameters.put("data", json.toString());
        parameters.put("time", System.currentTimeMillis() + "");
        return buildRequest("tracking-customer-event-cp", parameters);
    }

    public static HttpRequest trackingOpenServerRequest(int level) {
        HashMap parameters = new HashMap();
        // The int is turned into text because every value must be a String.
        parameters.put("level", level + "");
        return buildRequest("tracking-open-server", parameters);
    }

    public static HttpRequest trackingInstallRequest() {
        HashMap parameters = new HashMap();
        // "error" is sent when no campaignOther value is stored.
        parameters.put("campaignOther", SpUtils.getString("campaignOther","error"));
        return buildRequest("tracking-install", parameters);
    }

    public static HttpRequest trackingServerRequest() {
        return buildRequest("tracking-server", null);
    }

    public static HttpRequest trackingOpenRequest() {
        return buildRequest("tracking-open", null);
    }

    public static HttpRequest trackingRoleRequest() {
        return buildRequest("tracking-role", null);
    }

    /**
     * The empty URL makes HttpRequest.execute resolve the host from requestType. HashMap iteration
     * order does not matter here because buildParams sorts the keys before signing.
     */
    public static HttpRequest buildRequest(String requestType, HashMap parameters) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder("", requestType);
        if (parameters != null) {
            for (Object key : parameters.keySet()) {
                // The String cast throws ClassCastException for any non-String value, and addParam
                // throws for a null key.
                builder.addParam((String) key, (String) parameters.get(key));
            }
        }
        return builder.build();
    }

    /**
     * Same as buildRequest, except the caller's URL is kept, so no host lookup happens when it is
     * non-empty.
     */
    public static HttpRequest buildRequestWithUrl(String url, String requestType, HashMap parameters) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(url, requestType);
        if (parameters != null) {
            for (Object key : parameters.keySet()) {
                builder.addParam((String) key, (String) parameters.get(key));
            }
        }
        return builder.build();
    }

}
