/*
 * Holds the game session state (app id, server, role, level, logged-in user), copies it into
 * DeviceInfo statics and SpUtils storage, and starts the config and tracking HTTP requests. Most
 * requests take this object as their callback, so onSuccess and onError tell the answers apart by
 * request.getEvent(). The "ipc" answer caches config strings and runs handleInitResponse,
 * "tracking-install" sets a stored flag, "tracking-open-server" sets the pay mode, and "get-url"
 * caches the ODM URL. requestIpcConfig uses ipcInProgress to keep init requests from overlapping,
 * and every "ipc" outcome clears it. trackEvent sends each event to AnalyticsTracker, to a
 * tracking request and to an optional TrackingListener.
 */
package app.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.OdmServiceCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Being an HttpCallback lets the class pass itself to setCallback, so answers to several different
 * requests arrive through the same three methods.
 */
public class SdkController implements HttpCallback {

    public String appId = "";
    public String serverId = "";
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";
    public int level;
    public OdmServiceCallback odmCallback;
    public VipCustomerServiceMessageCallback serviceCallback;
    public SdkUser currentUser;
    public boolean trackingReport = false;
    /**
     * Made once per instance and sent as trackReportExtra by reportStep, so all step reports from
     * this instance carry the same id.
     */
    public final String trackReportId = UUID.randomUUID().toString();

    /**
     * Set by requestIpcConfig and cleared in the "ipc" branches of onSuccess and onError; while it
     * is true, further requestIpcConfig calls return without sending.
     */
    public boolean ipcInProgress = false;

    /**
     * The static field is built when the holder class is first initialised, which the JVM does
     * once and in a thread-safe way, on the first getInstance call.
     */
    public static abstract class SingletonHolder {
        public static final SdkController instance = new SdkController();

        public static SdkController getInstance() {
            return instance;
        }
    }

    public static SdkController getInstance() {
      return  SingletonHolder.getInstance();
    }

    public void requestOdmConfig() {
        // The answer comes back to this object's onSuccess, which acts only on the event names it
        // checks.
        HttpRequest request = HttpRequestFactory.getUrlRequest("odm");
        request.setCallback(this);
        request.start();
    }

    /**
     * Opens the ODM service page, using the cached URL or requesting it first.
     */
    public void openOdmService() {
        // requestIpcConfig resets this key to "", so after each init request the first open goes
        // to the network.
        String odmUrl = SpUtils.getString("OdmServiceUrl");
        // The listener is set before either branch runs, so a callback from the dialog always asks
        // for fresh ODM config, whether the URL came from the cache or from the network.
        OdmWebDialog.setListener(new OdmWebDialog.Listener() {
            @Override
            public void onCallback() {
                LogUtil.logLong("Odm callback");
                SdkController.this.requestOdmConfig();
            }

            @Override
            public void onClose() {}

            @Override
            public void onStatus(int code) {}
        });
        // A null value and an empty string both count as not cached.
        if (odmUrl != null && !odmUrl.isEmpty()) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    OdmWebDialog.show(ActivityTracker.getTopActivity(), odmUrl);
                }
            });
        } else {
            HttpRequest request = HttpRequestFactory.getUrlRequest("odm");
            // This request gets its own callback instead of this, so the shared onSuccess never
            // sees the answer and the URL fetched here is not written to OdmServiceUrl.
            request.setCallback(new HttpCallback() {
                @Override
                public void onSuccess(HttpRequest urlRequest, JSONObject resp) {
                    try {
                        // getJSONObject and getString throw JSONException when "data" or "url" is
                        // absent, which leads to the network-error toast.
                        String url = resp.getJSONObject("data").getString("url");
                        // An empty URL shows neither the dialog nor a toast.
                        if (!url.isEmpty()) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    OdmWebDialog.show(ActivityTracker.getTopActivity(), url);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // the answer comes on the request's thread; a toast needs the main thread
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActivityTracker.getAppContext(),
                                        ResourceUtil.getString(ActivityTracker.getAppContext(), "quatetia_network_error"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onStart(HttpRequest urlRequest) {}

                // A network failure on this request shows nothing to the user.
                @Override
                public void onError(HttpRequest urlRequest, Exception e) {}
            });
            request.start();
        }
    }


    public void setOdmCallback(OdmServiceCallback odmCallback){
        this.odmCallback = odmCallback;
    }

    public void setServiceCallback(VipCustomerServiceMessageCallback serviceCallback){
        this.serviceCallback = serviceCallback;
    }

    public VipCustomerServiceMessageCallback getServiceCallback(){
        return  serviceCallback;
    }

    public void trackFirstOpen() {
        // This flag becomes true only after a "tracking-install" response with resultCode 200.
        // Until then, every call resends the install request; after that, the tracking-open
        // request is sent instead.
        if (SpUtils.getBoolean("kksdalsdjfqlwerwqerqrw", false)) {
            trackOpen();
        } else {
            // The install request uses this as its callback, so the "tracking-install" branch of
            // onSuccess can set the flag. The first-open event is tracked on every call until
            // then.
            HttpRequest request = HttpRequestFactory.trackingInstallRequest();
            request.setCallback(this);
            request.start();
            // The key is also the value; trackEvent later turns each entry into a Bundle string.
            Map map = new HashMap(1);
            map.put("event_first_open", "event_first_open");
            trackEvent("event_first_open", map);
        }
    }

    public void trackFirstLoading(){
        Map map = new HashMap(1);
        map.put("first_SdkLoginLoading", "first_SdkLoginLoading");
        trackEvent("first_SdkLoginLoading", map);
    }

    public void reportTrackingStep(String event) {
        // Uses the trackingReport field, which becomes true only when an "ipc" answer has
        // isTrackingReport set to 1; until then these steps are dropped.
        reportStep(event, trackingReport, "");
    }


    public String getAccountId() {
        // Gives "" rather than null when no user is logged in.
        if (currentUser == null) {
            return "";
        }
        return currentUser.getAccountId();
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }


    public String getRoleId() {
        return roleId;
    }

    public void setCurrentUser(SdkUser user) {
        // Storing the user's JSON under lastLoginUser lets restoreLastUser rebuild it later. A
        // null user writes "", which restoreLastUser treats as no saved user.
        currentUser = user;
        if (user != null) {
            SpUtils.putString("lastLoginUser", user.toJSONString());
            DeviceInfo.accountId = user.getAccountId();
            DeviceInfo.token = user.getToken();
        } else {
            clearLastUser();
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
        DeviceInfo.appId = appId;
    }

    public SdkUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Prefers the user in memory, then the stored JSON. It does not set currentUser, so the caller
     * must pass the result to setCurrentUser for DeviceInfo to be filled. It gives null for an
     * empty or unparseable value, and prints the parse error.
     */
    public SdkUser restoreLastUser() {
        if (currentUser != null) {
            return currentUser;
        } else {
            String userJson = SpUtils.getString("lastLoginUser", null);
            LogUtil.logLong("last user info " + (TextUtils.isEmpty(userJson) ? "empty" : "present"));
            if (TextUtils.isEmpty(userJson)) {
                return null;
            } else {
                try {
                    return new SdkUser(new JSONObject(userJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void clearLastUser() {
        SpUtils.putString("lastLoginUser", "");
    }

    /**
     * The fields and DeviceInfo are updated before the event is tracked. No callback is set on the
     * server request.
     */
    public void selectServer(String serverId, String serverName) {
        this.serverId = serverId;
        this.serverName = serverName;
        DeviceInfo.serverId = serverId;
        DeviceInfo.serverName = serverName;
        trackEvent("event_selectServer", AnalyticsTracker.buildParams(serverId, serverName));
        HttpRequest request = HttpRequestFactory.trackingServerRequest();
        request.start();
    }

    /**
     * The event uses the current serverId and serverName, so selectServer is expected to run
     * first. A pending purchase is consumed once the role exists.
     */
    public void createRole(String roleId, String roleName) {
        this.roleId = roleId;
        this.roleName = roleName;
        DeviceInfo.roleId = roleId;
        DeviceInfo.roleName = roleName;
        trackEvent("event_createRole", AnalyticsTracker.buildParams(serverId, serverName, roleId, roleName));
        HttpRequest request = HttpRequestFactory.trackingRoleRequest();
        request.start();
        QuatetiaSdk.getInstance().consumePendingPurchase();
    }

    /**
     * Besides tracking, this asks for ODM config and sends tracking-open-server with this as
     * callback; that answer sets the payment mode in onSuccess. The level goes to the request
     * factory directly and is not copied into DeviceInfo.
     */
    public void enterGame(String roleId, String roleName, int level) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        DeviceInfo.roleId = roleId;
        DeviceInfo.roleName = roleName;
        trackEvent("event_enterGame", AnalyticsTracker.buildParams(roleId, roleName, level, serverId, serverName));
        requestOdmConfig();
        HttpRequest request = HttpRequestFactory.trackingOpenServerRequest(level);
        LogUtil.logLong("开始请求trackingOpenServer");
        request.setCallback(this);
        request.start();
    }

    public void trackRoleLevelUp(int level) {
        this.level = level;
        Map map = AnalyticsTracker.buildParams(serverId, serverName, roleId, roleName, level);
        trackEvent("event_roleLevelUpgrade", map);

        Bundle bundle = new Bundle();
        bundle.putString("serverId", serverId);
        bundle.putString("serverName", serverName);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putInt("level", level);

        // The config value replaces the built-in list; a null or empty value falls back to it.
        String levels = SpUtils.getJsonConfigValue("level-event-list");
        if (TextUtils.isEmpty(levels)) {
            levels = "L10/L20/L25/L30/L40/L42/L60/L70/L80/L90/L100/L110/L120/L130/L135/L140/L150/L300/L400/L450/L500/";
        }
        // Each token starts with L and ends with a slash, so only an exact level matches. For
        // example, level 20 builds "L20/" and sends event_roleLevel20, while level 2 builds "L2/",
        // which matches nothing even though "L20/" begins with "L2".
        if (levels.contains(String.format("L%s/", level))) {
            trackEvent("event_roleLevel" + level, map);
        }
    }

    /**
     * Unlike trackEvent, this only starts the server request: there is no AnalyticsTracker call
     * and no listener call.
     */
    public void trackCpEvent(String event, Map params) {
        HttpRequest request = HttpRequestFactory.trackingEventCpRequest(event, params);
        request.start();
    }

    public void trackRegister(SdkUser user) {
        trackEvent("event_register", AnalyticsTracker.buildParams(user.getAccountId()));
    }


    public void trackLogin(SdkUser user) {
        trackEvent("event_login", AnalyticsTracker.buildParams(user.getAccountId()));
    }

    /**
     * optString gives "" for a missing key, so the conversion is reported only when both adwid and
     * adwlabel are present. A missing trType defaults to "af".
     */
    private void setup3rdTrackingSdk(JSONObject dataJson) {
        String adwid = dataJson.optString("adwid");
        String adwlabel = dataJson.optString("adwlabel");
        if (!TextUtils.isEmpty(adwid) && !TextUtils.isEmpty(adwlabel)) {
            //set Google Conversion
            AdWordsConversionReporter.reportWithConversionId(ActivityTracker.getApplication().getApplicationContext(), adwid, adwlabel, "0", true);
        }
        String trType = dataJson.optString("trType", "af");
        String trAppId = dataJson.optString("trAppId");
        AnalyticsTracker.setup(ActivityTracker.getApplication(), trType, trAppId);
    }

    @Override
    public void onSuccess(HttpRequest request, JSONObject resp) {
        String event = request.getEvent();
        // optInt gives 0 when resultCode is missing, so such an answer takes the failure branch.
        int resultCode = resp.optInt("resultCode");
        if (resultCode == 200) {
            if (event.equals("tracking-install")) {
                SpUtils.putBoolean("kksdalsdjfqlwerwqerqrw", true);
            } else if (event.equals("ipc")) {
                // With no "data" object, nothing is cached and handleInitResponse is not called,
                // yet the flag is still cleared and the success step is still reported.
                JSONObject ipcJson = resp.optJSONObject("data");
                if (ipcJson != null) {
                    JSONObject dataJson = ipcJson.optJSONObject("json");
                    SpUtils.putString("uploadUrl", ipcJson.optString("upload_url"));
                    SpUtils.putString("adsadas123123", ipcJson.optString("net_analysis"));
                    SpUtils.putString("sadhakjdhaskjdh1232143", ipcJson.optString("waitCheckIps"));
                    SpUtils.putString("CSAMessageReport", ipcJson.optString("CSAMessageReport"));
                    SpUtils.putString("CSAMessageWord", ipcJson.optString("CSAMessageWord"));
                    SpUtils.putString("CSAMessageUnreadCount", ipcJson.optString("CSAMessageUnreadCount"));
                    SpUtils.putString("CSAMessageUnreadCount", ipcJson.optString("CSAMessageUnreadCount"));
                    SpUtils.putString("CSAOnline", ipcJson.optString("CSAOnline"));
                    SpUtils.putString("CSAOnlineUploadImg", ipcJson.optString("CSAOnlineUploadImg"));
                    SpUtils.putString("vipClubUrl", ipcJson.optString("vipClubUrl"));
                    SpUtils.putString("isOpenChangePay", ipcJson.optString("isOpenChangePay"));
                    SpUtils.putString("isOpenStoreWebMall", ipcJson.optString("isOpenStoreWebMall"));
                    // A missing "json" object reaches handleInitResponse as null, which reports an
                    // init failure to the listener. trackingReport is then computed with the same
                    // null check.
                    handleInitResponse(dataJson);
                    trackingReport = dataJson != null && dataJson.optInt("isTrackingReport", 0) == 1;
                }
                ipcInProgress = false;
                // Passing true sends the ipc outcome steps whatever the trackingReport field
                // holds.
                reportStep("step_ipc_success", true, "");
            } else if (event.equals("tracking-open-server")) {
                LogUtil.logLong("请求API_TRACK_OPEN_SERVER放回");
                //初始化支付模式
                try {
                    // If "data" is missing, optJSONObject gives null and the NullPointerException
                    // is caught below, so the pay mode stays unchanged.
                    int payMode = resp.optJSONObject("data").optInt("type");
                    PaymentManager.getInstance().setPayMode(payMode);
                    String version = resp.optJSONObject("data").optString("version");
                    LogUtil.logLong("version====" + version);
                    SpUtils.putString("trackingOpenVersion", "2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (event.equals("get-url")) {
                if(resp.optJSONObject("data") != null){
                    String url = resp.optJSONObject("data").optString("url");
                    String bindEmail = resp.optJSONObject("data").optString("bind_email");
                    String bindPhone = resp.optJSONObject("data").optString("bind_phone");
                    if(!url.isEmpty()){
                        SpUtils.putString("OdmServiceUrl", url);
                    }
                    if (odmCallback != null) {
                        // The callback gets true when bind_email or bind_phone is empty or
                        // missing, and false only when both are present.
                        odmCallback.odmHandleBlock(bindEmail.isEmpty() || bindPhone.isEmpty());
                    }
                }
            }
        } else {
            // Non-200 answers are handled only for ipc. The step name carries the code; for
            // example, resultCode 500 gives "step_ipc_failure_error_500".
            if (event.equals("ipc")) {
                ipcInProgress = false;
                if (QuatetiaSdk.getInstance().getInitializeListener() != null) {
                    QuatetiaSdk.getInstance().getInitializeListener().onInitializeFailure(resp.optString("message"));
                }
                reportStep("step_ipc_failure_error_" + resp.optInt("resultCode"), true, resp.optString("message"));
            }
        }
    }

    @Override
    public void onError(HttpRequest request, Exception e) {
        String event = request.getEvent();
        // Network errors on requests other than ipc are ignored here.
        if (event.equals("ipc")) {
            ipcInProgress = false;
            if (QuatetiaSdk.getInstance().getInitializeListener() != null) {
                QuatetiaSdk.getInstance().getInitializeListener().onInitializeFailure(e.getLocalizedMessage());
            }
            reportStep("step_ipc_failure_network", true, e.getMessage());
        }
    }

    @Override
    public void onStart(HttpRequest request) {
    }


    public void requestIpcConfig() {
        // The flag is set before start(), so a second call made while the first request is still
        // pending returns at once.
        if (ipcInProgress) {
            return;
        }
        ipcInProgress = true;
        HttpRequest request = HttpRequestFactory.ipcRequest();
        request.setCallback(this);
        request.start();
        SpUtils.putString("OdmServiceUrl", "");
    }

    public void trackOpen() {
        HttpRequest request = HttpRequestFactory.trackingOpenRequest();
        request.setCallback(this);
        request.start();
    }

    /**
     * The boolean parameter hides the field of the same name, so each caller decides whether the
     * step is sent. Each report carries the step as both key and value, the instance id, the
     * current time in milliseconds and the message, which can be null when it comes from
     * e.getMessage().
     */
    public final void reportStep(String step, boolean trackingReport, String errorText) {
        if (!trackingReport) {
            return;
        }
        Map map = new HashMap();
        map.put(step, step);
        map.put("trackReportExtra", trackReportId);
        map.put("time", "" + System.currentTimeMillis());
        map.put("message", errorText);
        HttpRequest request = HttpRequestFactory.trackingEventRequest(step, map);
        request.start();
    }

    /**
     * A null payload ends init with a failure callback and skips storage, tracker setup and the
     * success callback.
     */
    public final void handleInitResponse(JSONObject payload) {
        if (payload == null) {
            Log.e("QuatetiaLog", "IPC return null json");
            if(QuatetiaSdk.getInstance().getInitializeListener() != null){
                QuatetiaSdk.getInstance().getInitializeListener().onInitializeFailure("IPC return null json");
            }
            return;
        }
        LogUtil.logLong("参数下发：" + payload.toString());
        // The raw payload is stored before the cached-config load is posted to the main thread.
        SpUtils.putString("agqrasldfserwe", payload.toString());
        try {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ConfigManager.getInstance().loadCachedConfig();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The third-party trackers are set up before the app is told that init succeeded.
        setup3rdTrackingSdk(payload);
        if(QuatetiaSdk.getInstance().getInitializeListener() != null){
            QuatetiaSdk.getInstance().getInitializeListener().onInitializeSuccess();
        }
    }

    public void handleLoginSuccess(JSONObject loginJson) {
        LogUtil.logLong("DataManager handleLoginSuccess");
        SdkUser sdkUser = new SdkUser(loginJson);
        // setCurrentUser runs first, so DeviceInfo holds the new account id and token before
        // polling starts and before the listeners are called.
        setCurrentUser(sdkUser);
        MessagePoller.getInstance().startPolling();
        QuatetiaSdk.getInstance().getAccountListener().didLoginSuccess(sdkUser.getAccountId(), sdkUser.getToken());
        ConfigManager.getInstance().onLoginSuccess();
    }

    /**
     * Updates the user as login does, but starts no message polling and makes no ConfigManager
     * call.
     */
    public void handleBindSuccess(JSONObject loginJson) {
        LogUtil.logLong("DataManager handleBindSuccess");
        SdkUser sdkUser = new SdkUser(loginJson);
        setCurrentUser(sdkUser);
        QuatetiaSdk.getInstance().getAccountListener().didBindSuccess(sdkUser.getAccountId(),
                sdkUser.getToken());
    }

    /**
     * Keys in params must be Strings, because the cast below throws ClassCastException for any
     * other key type. Values go through String.valueOf, so a null value becomes "null". The Bundle
     * is built even when no listener is set.
     */
    public void trackEvent(String event, Map params) {
        AnalyticsTracker.trackEvent(event, params);
        HttpRequest request = HttpRequestFactory.trackingEventRequest(event, params);
        request.start();
        TrackingListener trackingListener = ConfigManager.getInstance().getTrackingListener();
        Bundle bundle = new Bundle();
        for (Object key : params.keySet()) {
            bundle.putString((String) key, String.valueOf(params.get(key)));
        }
        if (trackingListener != null) {
            trackingListener.logEvent(event, bundle);
        }
    }

    public void trackPurchase(double productPriceAmount, String productLocalPriceCurrency) {
        AnalyticsTracker.trackPurchase(productPriceAmount, productLocalPriceCurrency);
        // The amount is sent as text; for example, 4.99 becomes "4.99".
        HttpRequest request = HttpRequestFactory.trackingEventRequest("event_purchase",
                AnalyticsTracker.buildParams(String.valueOf(productPriceAmount), productLocalPriceCurrency));
        request.start();
        // Exceptions from the listener are caught, so they cannot undo the analytics call or the
        // request that has already started.
        try {
            TrackingListener trackingListener = ConfigManager.getInstance().getTrackingListener();
            if (trackingListener != null) {
                trackingListener.logPurchase(productPriceAmount, productLocalPriceCurrency);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
