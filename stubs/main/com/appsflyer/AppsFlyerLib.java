// Stand-in for the AppsFlyer attribution SDK (an ad-attribution service that is not here):
// keeps the settings and every logged event in memory for tests to read. On start it attributes
// the install, as AppsFlyer does, from the Play install referrer (utm_source, utm_campaign) and
// hands the conversion data to the listener on the main thread.
package com.appsflyer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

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

    /**
     * This stub builds the conversion data locally from the referrer's utm_source and utm_campaign
     * and always marks is_first_launch true, whereas the real SDK gets that data from AppsFlyer's
     * servers.
     */
    public void start(Context context) {
        started = true;
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrer = "";
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        referrer = client.getInstallReferrer().getInstallReferrer();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        client.endConnection();
                    }
                }
                Uri query = Uri.parse("?" + referrer);
                String source = query.getQueryParameter("utm_source");
                Map<String, Object> data = new HashMap<>();
                data.put("af_status", source == null ? "Organic" : "Non-organic");
                if (source != null) {
                    data.put("media_source", source);
                    data.put("campaign", query.getQueryParameter("utm_campaign"));
                }
                data.put("is_first_launch", true);
                AppsFlyerConversionListener listener = conversionListener;
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    /**
     * Events are only copied into the events list here; the real SDK sends them to AppsFlyer.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        events.add(new java.util.AbstractMap.SimpleEntry<>(eventName,
                values == null ? new HashMap<>() : new HashMap<>(values)));
    }
}
