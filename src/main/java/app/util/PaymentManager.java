/*
 * A single shared instance runs in-app purchases: initStore picks a store module from
 * configuration, loads product ids from the server and initializes the module. A purchase then
 * runs pay, fetchCurrency, createOrder and finally the module's own createOrder, and reports to a
 * PaymentListener along the way. The class also drives server-provided web popups (popup lists,
 * popup contents and TPP change or mall pages) in one reused WebPageDialog, whose buttons can
 * restart payment, move to the next popup or report a result. payAsync chooses between store
 * payment, a choice dialog and web payment using payMode and the isOpenTPayment flag. initStore
 * must run before any payment, because payModule is null until it does.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.mod.interf.ModTppCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentManager {

    /**
     * Set true in onStart of the product request and false on success or error, so getProductList
     * does not start a second load while one is running.
     */
    public boolean loadingProducts = false;
    /**
     * Chosen by initStore and null before it runs.
     */
    public StoreType storeType;
    public PayModule payModule;
    /**
     * Read by payAsync only when tpaymentOpen is true: 1 means store payment, 2 means the choice
     * dialog, and any other value means web payment.
     */
    public int payMode;
    public PaymentListener listener;
    /**
     * Holds product id strings and is null until loadProducts first runs, which initStore does
     * first.
     */
    public List products;
    /**
     * True only when the config value "isOpenTPayment" equals "1" at the last setPayMode call.
     */
    public boolean tpaymentOpen;
    /**
     * The param of the last requestTppChange; the popup's onPayStart and onPayStatus handlers read
     * it later.
     */
    public PaymentParam currentParam;
    /**
     * Sent with every logger request; initStore overwrites it to match storeType, and
     * fetchCurrency compares it with "google-play".
     */
    public String channel = "google-play";
    /**
     * One dialog reused by successive showPopupPage calls until onConfirm clears it.
     */
    public WebPageDialog popupDialog;
    /**
     * Created once when the class loads and attached to the logger requests of the payment path,
     * so all failures from one process share one id.
     */
    public static final String sessionId = UUID.randomUUID().toString();
    /**
     * The constant names double as the keys passed to ConfigManager.getPayModule.
     */
    public enum StoreType {
        GoogleIab,
        OneStoreIab,
        HwIap,
        Oppo,
        Samsung,
        QooIap;

        /**
         * Builds a new array on each call, holding the same constants in declaration order.
         */
        public static StoreType[] all() {
            return new StoreType[]{GoogleIab, OneStoreIab, HwIap, Oppo, Samsung, QooIap};
        }
    }

    /**
     * tags, expires and urls are parallel lists filled by requestPopupList, so index i in each
     * describes the same popup; expires holds epoch seconds as strings.
     */
    public List tags = new ArrayList();
    public List expires = new ArrayList();
    public List urls = new ArrayList();
    /**
     * Index of the next popup to show. showPopupPage advances it before showing, so onConfirm always
     * looks at the entry after the one on screen.
     */
    public int tagIndex = 0;

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public abstract static class SingletonHolder {

        public static final PaymentManager INSTANCE = new PaymentManager();

        public static PaymentManager getInstance() {
            return INSTANCE;
        }
    }

    public static PaymentManager getInstance() {
        return PaymentManager.SingletonHolder.getInstance();
    }

    /**
     * Compares the response's data.sum_amount with thresholds in the config JSON
     * "sumAmountEventList" (key to number). Each key whose threshold is strictly below the amount
     * and has no stored SpUtils value is tracked once and marked. Example: config {"a":10,"b":50}
     * and sum_amount "30" fire only "a"; a later call with "60" fires only "b".
     */
    public void trackSumAmountEvents(JSONObject object) {
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            return;
        }
        // A missing sum_amount yields an empty string, whose parseFloat throws and lands in the
        // catch, so nothing is tracked.
        String sumAmount = data.optString("sum_amount");
        if (sumAmount == null) {
            return;
        }
        String jsonSrc = SpUtils.getJsonConfigValue("sumAmountEventList");
        if (TextUtils.isEmpty(jsonSrc)) {
            return;
        }
        try {
            float amount = Float.parseFloat(sumAmount);
            JSONObject json = new JSONObject(jsonSrc);
            List targets = new ArrayList();
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // A non-numeric threshold falls back to this large default, so that key fires only
                // for sums above it.
                double eventValue = json.optDouble(key, 9.9999999E07);
                // The comparison is strict: a sum of exactly 10 does not fire a threshold of 10.
                if (eventValue < amount && SpUtils.getString(key) == null) {
                    targets.add(key);
                }
            }
            if (targets.isEmpty()) {
                return;
            }
            for (Object target : targets) {
                String eventKey = (String) target;
                Map params = new HashMap();
                params.put(eventKey, eventKey);
                SdkController.getInstance().trackEvent(eventKey, params);
                // Marking the key makes the getString check above skip it on every later call, so
                // each event fires at most once for the stored preferences.
                SpUtils.putString(eventKey, "tracked");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no module, Google included, is configured, payModule stays null; later pay calls then
     * fail with "Payment modular is setup improperly".
     */
    public void initStore() {
        loadProducts();
        // 商店的初始化带有顺序
        if (ConfigManager.getInstance().getPayModule(StoreType.OneStoreIab.name()) != null) {
            storeType = StoreType.OneStoreIab;
            channel = "onestore";

        } else if(ConfigManager.getInstance().getPayModule(StoreType.HwIap.name()) != null) {
            storeType = StoreType.HwIap;
            channel = "huawei";

        } else if(ConfigManager.getInstance().getPayModule(StoreType.Oppo.name()) != null) {
            storeType = StoreType.Oppo;
            channel = "oppo";

        } else if(ConfigManager.getInstance().getPayModule(StoreType.Samsung.name()) != null) {
            storeType = StoreType.Samsung;
            channel = "samsung";

        }else if(ConfigManager.getInstance().getPayModule(StoreType.QooIap.name()) != null) {
            storeType = StoreType.QooIap;
            channel = "qoo";

        }else {
            storeType = StoreType.GoogleIab;
            channel = "google-play";

        }
        // Logged at error level whatever the outcome, to show which store was chosen.
        Log.e("PaySdk", "Pay with " + storeType.name());
        payModule = ConfigManager.getInstance().getPayModule(storeType.name());
        if (payModule == null) {
            // This log uses an empty session id instead of sessionId.
            HttpRequestFactory.loggerRequest("","Pay module: " + storeType.name() + " is not initialized", channel).start();
            return;
        }

        payModule.initialize();
    }

    public PayModule getPayModule() {
        return payModule;
    }

    /**
     * Returns the live list, which may still be empty while a load runs; an empty list starts a
     * reload only when none is in flight, so callers read it again later.
     */
    public List getProductList() {
        if (products.isEmpty() && !loadingProducts) {
            LogUtil.logLong("products is empty");
            loadProducts();
        }
        return products;
    }

    /**
     * Because an empty list is kept rather than replaced, a reference handed out earlier by
     * getProductList is filled in place when the response arrives.
     */
    public final void loadProducts() {
        // 列表为空引用或已有内容时换成新列表
        if (products == null || !products.isEmpty()) {
            products = new ArrayList();
        }

        HttpRequest request = HttpRequestFactory.tradeProductsRequest();
        request.setCallback(new HttpCallback() {

            @Override public void onStart(HttpRequest httpRequest) {
                loadingProducts = true;
            }

            @Override public void onSuccess(final HttpRequest httpRequest, final JSONObject jsonObject) {
                loadingProducts = false;
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 200) {
                    // Two overlapping loads share this list: once one response has filled it, the
                    // later one is ignored instead of appending duplicate ids.
                    if (!products.isEmpty()) {
                        return;
                    }
                    JSONArray array = jsonObject.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        String productId = object.optString("product_id");
                        // Entries with a missing or empty product_id are skipped.
                        if (!TextUtils.isEmpty(productId)) {
                            products.add(productId);
                        }
                    }
                }
            }

            @Override public void onError(HttpRequest httpRequest, Exception e) {
                e.printStackTrace();
                loadingProducts = false;
            }
        });
        request.start();
    }

    /**
     * The flag is re-read on each call, so a config change takes effect only at the next
     * setPayMode.
     */
    public void setPayMode(int payMode) {
        this.tpaymentOpen = "1".equals(SpUtils.getJsonConfigValue("isOpenTPayment"));
        this.payMode = payMode;
    }

    /**
     * Only a module already created by initStore receives the listener here; initStore passes none
     * on, so the order of these calls matters for the module.
     */
    public void setListener(PaymentListener listener) {
        this.listener = listener;
        if (payModule != null) {
            payModule.setListener(listener);
        }
    }

    /**
     * Does nothing before initStore has set a module.
     */
    public void attachActivity(Activity activity) {
        if (payModule != null) {
            payModule.attachActivity(activity);
        }
    }

    /**
     * Forwards the activity result to the store module; dropped before initStore.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payModule != null) {
            payModule.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the server for a change page for this param. A URL is shown as a popup; an empty URL or
     * a non-200 result pays through the store directly, ignoring payMode; a network error goes
     * through payAsync, which respects payMode.
     */
    public void requestTppChange(PaymentParam param) {
        currentParam = param;
        HttpRequest request = HttpRequestFactory.tppChangeRequest(param);
        request.setCallback(new HttpCallback() {

            @Override
            public void onStart(HttpRequest httpRequest) {
                LogUtil.logLong("开始请求getTppChange");
            }

            @Override
            public void onSuccess(HttpRequest httpRequest, JSONObject jsonObject) {
                LogUtil.logLong("开始请求getTppChange：" + jsonObject);
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String url = data.optString("url");
                    LogUtil.logLong("请求getTppChange的链接是：" + url);
                    if (TextUtils.isEmpty(url)){
                        // 判断异常，走支付流程
                        PaymentParam filled = fillAccount(param);
                        pay(filled);
                        return;
                    }
                    // Reads currentParam rather than param, so if another requestTppChange started
                    // meanwhile the popup is keyed by the newer level.
                    showPopupPage(currentParam.getLevel(),url);
                } else {
                    // 判断异常，走支付流程
                    PaymentParam filled = fillAccount(param);
                    pay(filled);
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                e.printStackTrace();
                LogUtil.logLong("请求getTppChange失败");
                payAsync(param);
            }
        });
        request.start();
    }


    /**
     * Shows the mall page keyed by productId; a non-200 result or an error is only logged and the
     * listener hears nothing.
     */
    public void requestMall(String productId) {
        HttpRequest request = HttpRequestFactory.tppMallRequest();
        request.setCallback(new HttpCallback() {

            @Override
            public void onStart(HttpRequest httpRequest) {
                LogUtil.logLong("开始请求getTppMall");
            }

            @Override
            public void onSuccess(HttpRequest httpRequest, JSONObject jsonObject) {
                LogUtil.logLong("开始请求getTppMall：" + jsonObject);
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String url = data.optString("url");
                    LogUtil.logLong("请求getTppMall的链接是：" + url);
                    showPopupPage(productId,url);
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                e.printStackTrace();
                LogUtil.logLong("开始请求getTppMall失败");
            }
        });
        request.start();

    }
    /**
     * The lists and tagIndex are reset before the request, so popups from an earlier list are gone
     * even if this request fails. On success the first entry is shown from its cached URL if it
     * has not expired, or fetched again with hitType "0".
     */
    public void requestPopupList(String listKey){
        tags.clear();
        expires.clear();
        urls.clear();
        tagIndex = 0;
        HttpRequest request = HttpRequestFactory.popupListRequest(listKey);
        request.setCallback(new HttpCallback() {

            @Override
            public void onStart(HttpRequest httpRequest) {
                LogUtil.logLong("开始请求getPopupList");
            }

            @Override
            public void onSuccess(HttpRequest httpRequest, JSONObject jsonObject) {

                LogUtil.logLong("请求成功getPopupList" + jsonObject);
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 200) {
                    try {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // 使用getJSONArray直接获取列表
                        JSONArray jsonArray = data.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++){
                            // getString throws when any field is missing; the catch then skips the
                            // display step, so nothing is shown, though entries parsed before the
                            // bad one stay in the lists.
                            JSONObject item = jsonArray.getJSONObject(i);
                            String tag = item.getString("tag");
                            String expire = item.getString("expire");
                            String url = item.getString("url");
                            LogUtil.logLong(tag+":::tag");
                            tags.add(tag);
                            expires.add(expire);
                            urls.add(url);
                        }
                        if (tags.size() > 0){
                            LogUtil.logLong("tagList.size:" + tags.size());
                            // Expiry is in epoch seconds and the check is strictly greater, so an
                            // entry expiring in the current second counts as expired; a
                            // non-numeric value throws into the catch.
                            long expire = Long.parseLong((String) expires.get(tagIndex));
                            long currentTime = System.currentTimeMillis()/1000;
                            if (expire > currentTime){
                                // 链接地址未过期，加载弹窗
                                showPopupPage(listKey,(String) urls.get(tagIndex));
                            }else {
                                // 链接地址已过期，备用：加载弹窗
                                requestPopupContent(listKey,(String) tags.get(tagIndex),"0");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                e.printStackTrace();
                LogUtil.logLong("请求getPopupList失败");
            }
        });
        request.start();
    }
    /**
     * Passes hitType "1", whereas the expiry fallbacks in requestPopupList and onConfirm pass "0".
     */
    public void requestPopup(String productId,String tag){
        requestPopupContent(productId,tag,"1");
    }

    /**
     * Shows the returned URL keyed by productId; non-200 results and errors are only logged.
     */
    public void requestPopupContent(String productId,String tag,String hitType){
        HttpRequest request = HttpRequestFactory.popupContentRequest(productId,tag,hitType);
        request.setCallback(new HttpCallback() {
            @Override public void onStart(HttpRequest httpRequest) {
                LogUtil.logLong("开始请求getPopupContent");

            }

            @Override
            public void onSuccess(final HttpRequest httpRequest, final JSONObject jsonObject) {
                LogUtil.logLong("开始请求getPopupContent" + jsonObject);
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String url = data.optString("url");
                    showPopupPage(productId,url);
                }
            }

            @Override public void onError(HttpRequest httpRequest, Exception e) {
                e.printStackTrace();
                LogUtil.logLong("开始请求getPopupContent失败");
            }
        });
        request.start();
    }


    /**
     * fillAccount writes account, server and role fields into the caller's param before the
     * request is built. The callback gets paymentUrl only on a 200 result; on any other result or
     * an error it is never called.
     */
    public void requestTpp(PaymentParam param, ModTppCallback callback) {

        HttpRequest request = HttpRequestFactory.tppRequest(fillAccount(param));
        request.setCallback(new HttpCallback() {

            @Override
            public void onStart(HttpRequest httpRequest) {
                LogUtil.logLong("开始请求tpp");
            }

            @Override
            public void onSuccess(HttpRequest httpRequest, JSONObject jsonObject) {
                LogUtil.logLong("请求成功tpp" + jsonObject);
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String url = data.optString("paymentUrl");
                    LogUtil.logLong("请求tpp的链接是：" + url);
                    callback.urlCallBack(url);
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                e.printStackTrace();
                LogUtil.logLong("请求tpp失败");
            }
        });
        request.start();
    }

    /**
     * tagIndex is advanced on the calling thread before the runnable runs, so it already points
     * past the shown entry. Example: a three-entry list shows entry 0 (tagIndex 1); two confirms
     * show entries 1 and 2 (tagIndex 3); a third confirm shows nothing and only clears
     * popupDialog.
     */
    public final void showPopupPage(final String productId, final String url){
        tagIndex = tagIndex + 1;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // setPayListener is called on the class, so each call replaces the handlers of
                // whatever popup is showing.
                WebPageDialog.setPayListener(new WebPageDialog.PayListener() {
                    @Override
                    public void onPayStart() {
                        // Pays with the param from the last requestTppChange, routed through
                        // payAsync so payMode still applies.
                        if (currentParam != null){
                            payAsync(currentParam);
                        }else {
                            LogUtil.logLong("mParam为空");
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // An expired entry goes through requestPopupContent, whose showPopupPage
                        // also advances tagIndex, so both branches move on by one.
                        if (tagIndex < tags.size()){
                            long expire = Long.parseLong((String) expires.get(tagIndex));
                            long currentTime = System.currentTimeMillis()/1000;
                            if (expire > currentTime){
                                // 链接地址未过期，加载弹窗
                                showPopupPage(productId,(String) urls.get(tagIndex));
                            }else {
                                // 链接地址已过期，备用：加载弹窗
                                requestPopupContent(productId,(String) tags.get(tagIndex),"0");
                            }
                        }
                        if (popupDialog != null){
                            // Clearing the dialog makes the next showPopupPage open a new dialog
                            // instead of reusing this one.
                            popupDialog = null;
                        }
                    }

                    @Override
                    public void onPayStatus(int status) {
                        // Success needs the listener, currentParam and its product id; any status
                        // other than 1 is reported as a failure.
                        if (status == 1) {
                            if (listener != null && currentParam != null && !TextUtils.isEmpty(currentParam.getProductId())) {
                                listener.paymentSuccess(currentParam.getProductId());
                            }else {
                                LogUtil.logLong("mListener is null");
                            }
                        } else {
                            if (listener != null){
                                listener.paymentFailed("Pay fail");
                            }else {
                                LogUtil.logLong("mListener is null");
                            }
                        }
                    }
                });
                // The dialog is created on the top activity only once; later calls load the new
                // URL into it until onConfirm clears the field.
                if (popupDialog == null) {
                    popupDialog = WebPageDialog.showWebView(ActivityTracker.getTopActivity(), url, true);
                } else {
                    popupDialog.showUrl(url);
                }
            }
        });
    }

    /**
     * Fetches a trade id using the module's pay type, checks that the server echoes the same
     * product id, stores the trade id as the order id, then hands the param to the module on the
     * main thread.
     */
    public final void createOrder(final PaymentParam param) {
        HttpRequest request = HttpRequestFactory.tradeIdRequest(param, payModule.getPayType());
        request.setCallback(new HttpCallback() {

            @Override public void onStart(HttpRequest httpRequest) {
                LogUtil.logLong("Start getting order id");
            }

            @Override public void onSuccess(final HttpRequest httpRequest, final JSONObject jsonObject) {
                int resultCode = jsonObject.optInt("resultCode");
                if (resultCode == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String tradeId = data.optString("tradeId");
                    String product = data.optString("productId");
                    // If the response lacks productId, optString gives an empty string, which
                    // counts as a mismatch; on the pay path the pending id is non-empty here.
                    if (!param.getProductId().equals(product)) {
                        String message = String.format("正在进行交易的商品id不一致 Pending Id %s and Received id %s", param.getProductId(), product);
                        LogUtil.logLong(message);
                        if (listener != null) {
                            listener.paymentFailed(message);
                            // On a mismatch or a non-200 result, the log request is sent only when
                            // a listener is set; onError logs in every case.
                            HttpRequestFactory.loggerRequest(sessionId, message, channel).start();
                        }
                        return;
                    }
                    param.setOrderId(tradeId);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override public void run() {
                            payModule.createOrder(param);
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.paymentFailed(jsonObject.optString("message"));
                        HttpRequestFactory.loggerRequest(sessionId, jsonObject.optString("message"), channel).start();
                    }
                }
            }

            @Override public void onError(HttpRequest httpRequest, Exception e) {
                if (listener != null) {
                    listener.paymentFailed(e.getLocalizedMessage());
                }
                e.printStackTrace();
                HttpRequestFactory.loggerRequest(sessionId, "Failed to get order id_" + e.getLocalizedMessage(), channel).start();
            }
        });
        request.start();
    }

    /**
     * The currency and amount go onto param before createOrder, whose trade request is built from
     * it.
     */
    public final void fetchCurrency(final PaymentParam param) {
        payModule.queryCurrency(param.getProductId(), new CurrencyCallback() {
            @Override
            public void onResult(String currencyCode, String amount) {
                // An empty currency stops the purchase only on the Google channel. Other channels
                // continue with the empty value. Google answers it when the store has no details
                // for the product, and GoogleBilling has then told the listener already.
                if (TextUtils.isEmpty(currencyCode) && channel.equals("google-play")) {
                    LogUtil.logLong("Failed to get currency code from google iab:" + param.getProductId());
                    HttpRequestFactory.loggerRequest(sessionId,"Failed to get currency code from google iab:" + param.getProductId(), channel).start();
                    return;
                }

                param.setOriginalCurrencyCode(currencyCode);
                param.setOriginalAmount(amount);
                createOrder(param);
            }
        });

    }

    /**
     * Checks run in order: null param, empty product id, then a missing or unavailable module;
     * each reports to the listener if there is one and returns. paymentStart fires only after all
     * checks pass, before the currency query.
     */
    public final void pay(final PaymentParam param) {
        if (param == null) {
            LogUtil.logLong("Payment failed without payment param");
            HttpRequestFactory.loggerRequest(sessionId, "Payment param is null", channel).start();
            if (listener != null) {
                listener.paymentFailed("Payment param is null");
            }
            return;
        } else if (TextUtils.isEmpty(param.getProductId())) {
            LogUtil.logLong("Payment product id is empty");
            HttpRequestFactory.loggerRequest(sessionId, "Payment product id is empty", channel).start();
            if (listener != null) {
                listener.paymentFailed("Payment product id is empty");
            }
            return;
        } else if (payModule == null || !payModule.isAvailable()) {
            LogUtil.logLong("Failure paying with IAB");
            if (listener != null) {
                // The message tells apart a module that was never configured from one that reports
                // itself unavailable.
                listener.paymentFailed(payModule == null ? "Payment modular is setup improperly" :"Payment service is initialized unsuccessfully");
            }
            HttpRequestFactory.loggerRequest(sessionId, payModule == null ? "Payment modular is setup improperly" : "Payment service is initialized unsuccessfully", channel).start();
            return;
        }

        if (listener != null) {
            listener.paymentStart(param.getProductId());
        }
        fetchCurrency(param);
    }

    /**
     * Example: with tpaymentOpen false, the store is used whatever payMode is; with it true,
     * payMode 2 opens the choice dialog and payMode 0 or 3 opens web payment.
     */
    public void payAsync(final PaymentParam param) {
        final PaymentParam filled = fillAccount(param);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!tpaymentOpen || payMode == 1) {
                    // 当不使用 TPayment 或者 payMode 为 1 时，进行商店支付
                    pay(filled);
                } else if (payMode == 2) {
                    showPayDialog(filled);
                } else {
                    payOther(filled);
                }
            }
        });
    }

    /**
     * With no top activity it returns without telling the listener. Theme 0 makes the builder use
     * the context's default alert theme.
     */
    public final void showPayDialog(final PaymentParam param) {
        Context activity = ActivityTracker.getTopActivity();
        if (activity == null) {
            LogUtil.logLong("Failure showing PayDialog with null activity");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 0);
        builder.setMessage(ResourceUtil.getString(activity.getApplicationContext(), "quatetia_payment_select_msg"));
        builder.setNeutralButton(ResourceUtil.getString(activity.getApplicationContext(), "quatetia_payment_option_cancel"), new DialogInterface.OnClickListener() {
            // Only this button reports a cancel; closing the dialog with back or an outside tap
            // calls no listener.
            @Override public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.paymentFailed("Payment Canceled");
                }
            }
        });
        builder.setNegativeButton(ResourceUtil.getString(activity.getApplicationContext(), "quatetia_payment_option_store"), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                pay(param);
            }
        });
        builder.setPositiveButton(ResourceUtil.getString(activity.getApplicationContext(), "quatetia_payment_option_other"), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                payOther(param);
            }
        });
        builder.show();
    }

    /**
     * Web payment reports otherPaymentFinish on close rather than paymentSuccess, and errors as
     * paymentFailed.
     */
    public final void payOther(final PaymentParam param) {
        PaymentWebDialog.show(ActivityTracker.getTopActivity(), param, new PaymentWebDialog.PaymentCallback() {
            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.paymentFailed(message);
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.otherPaymentFinish();
                }
            }
        });
    }

    /**
     * Overwrites the fields on the same instance and returns it, so whoever holds param sees the
     * change. param must be non-null; payAsync and requestTpp call this before any null check.
     */
    public static PaymentParam fillAccount(PaymentParam param) {
        SdkController controller = SdkController.getInstance();
        param.setAccountId(controller.getAccountId());
        param.setServerId(controller.getServerId());
        param.setServerName(controller.getServerName());
        param.setRoleId(controller.getRoleId());
        param.setRoleName(controller.getRoleName());
        return param;
    }

}
