/*
 * Sends analytics events and conversion data through the AppsFlyer library, using shared static
 * state. initAppsFlyer registers a conversion listener, starts the library and sets the
 * initialized flag. trackPurchase and trackEvent drop every event until that flag is set.
 * trackEvent forwards each event to AppsFlyer, shows a toast in debug mode and appends the event
 * name to a numbered list kept in SpUtils.
 */
package app.util;

import android.app.Application;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer打点服务
 */
public abstract class AnalyticsTracker {
    /**
     * Set by setup or initAppsFlyer; trackEvent takes its application context for every logEvent
     * call, so it must be set before any event is tracked.
     */
    public static Application application;
    /**
     * Becomes true only when initAppsFlyer reaches its end without an exception; trackPurchase and
     * trackEvent return early while it is false.
     */
    public static boolean initialized;

    public static boolean enabled = true;
    /**
     * Only stores the application. The key arguments are ignored and initialized stays false, so
     * events are dropped until initAppsFlyer succeeds.
     */
    public static void setup(Application application, String keyId, String keyToken) {
        AnalyticsTracker.application = application;
    }

    public static void initAppsFlyer(Application application){
        AnalyticsTracker.application = application;
        try {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    for (String attrName : map.keySet()) {
                        LogUtil.logLong("AppsFlyer------attribute: " + attrName + " = " + map.get(attrName));
                    }
                    // Persists the whole map in its toString form under af_campaign; an empty
                    // result leaves any earlier stored value untouched.
                    if(!map.isEmpty()){
                        SpUtils.putString("af_campaign",map.toString());
                    }

                }

                @Override
                public void onConversionDataFail(String error) {
                    LogUtil.logLong("AppsFlyer--------error getting conversion data: " + error);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    for (String attrName : map.keySet())
                        LogUtil.logLong("AppsFlyer--------attribute: " + attrName + " = " + map.get(attrName));
                }

                @Override
                public void onAttributionFailure(String error) {
                    LogUtil.logLong("AppsFlyer--------error onAttributionFailure : "  + error);
                }
            };

            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, application.getApplicationContext());
            // The customer user id is set on a background thread, so it may be applied before or
            // after start below; nothing here enforces the order.
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    AppsFlyerLib.getInstance().setCustomerUserId(DeviceUtils.getUniqueId(application.getApplicationContext()));
                }
            });
            AppsFlyerLib.getInstance().start(application);
            AppsFlyerLib.getInstance().setDebugLog(LogUtil.debugEnabled);

            // Reached only if every step above returned normally; any exception leaves initialized
            // false, so events stay dropped.
            initialized = true;
            enabled = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 记录购买事件
     */
    public static void trackPurchase(double money, String currency) {
        if(!initialized){
            return;
        }
        // For example, 9.99 and USD give {af_revenue=9.99, af_currency=USD}, sent as af_purchase;
        // trackEvent checks initialized again.
        Map<String, Object> eventValue = new HashMap();
        //PURCHASE
        eventValue.put("af_revenue", money);
        eventValue.put("af_currency", currency);
        trackEvent("af_purchase", eventValue);
    }

    /**
     * 将事件参数构建为Map，键依次为 af_param_1、af_param_2……
     */
    public static Map buildParams(Object... params){
        Map eventMap = new HashMap();
        for (int i = 0; i < params.length; i++) {
            // Keys are 1-based in argument order, e.g. buildParams("lvl", 3) gives
            // {af_param_1=lvl, af_param_2=3}; no arguments give an empty map.
            eventMap.put("af_param_"+(i+1), params[i]);
        }
        return eventMap;
    }

    /**
     * 打点事件
     */
    public static void trackEvent(String eventName, Map value) {
        if (!initialized) {
            return;
        }
        LogUtil.logLong("TrackUtil_____"+eventName);
        // The toast is posted to the main thread so that callers on other threads can still show
        // it; failures there are only printed.
        if(LogUtil.debugEnabled){
            try {

                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityTracker.getAppContext(),"打点事件："+eventName,Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppsFlyerLib.getInstance().logEvent(application.getApplicationContext(), eventName, value);

        // 每次打点记录在本地
        synchronized (AnalyticsTracker.class) {
            int logEventCount = Integer.parseInt(SpUtils.getString("esf_log_event_count","0"));
            SpUtils.putString("esf_log_event_"+logEventCount,eventName);
            SpUtils.putString("esf_log_event_count",logEventCount+1+"");
        }

    }

}
