// Stand-in for the AppsFlyer attribution SDK (an ad-attribution service that is not here):
// keeps the settings and every logged event in memory for tests to read.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public String customerUserId;
    public boolean started;
    public boolean debugLog;
    /** Each entry: the event name and its values. */
    public final List<Map.Entry<String, Map<String, Object>>> events = Collections.synchronizedList(new ArrayList<>());

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void start(Context context) {
        started = true;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        events.add(new java.util.AbstractMap.SimpleEntry<>(eventName,
                values == null ? new HashMap<>() : new HashMap<>(values)));
    }
}
