/*
 * On class load, registers two things with ConfigManager. The first is an init callback that
 * starts Firebase Analytics with the app context and then fetches remote config. The second is a
 * tracking listener that forwards each event and purchase it receives to FirebaseTracker
 * unchanged. Login success is ignored.
 */
package com.quatetia.firebase;

import android.os.Bundle;

import app.util.ActivityTracker;
import app.util.ConfigManager;
import app.util.FirebaseTracker;
import app.util.InitCallback;
import app.util.RemoteConfigHelper;
import app.util.TrackingListener;

public class FirebaseHandler {
    static {
        ConfigManager.getInstance().addInitCallback(new InitCallback() {
            @Override
            public void onInitialized() {
                FirebaseTracker.initAnalytics(ActivityTracker.getAppContext());
                RemoteConfigHelper.fetchConfig();
            }

            @Override
            public void onLoginSuccess() {

            }
        });
        ConfigManager.getInstance().addTrackingListener(new TrackingListener() {
            @Override
            public void logEvent(String eventName, Bundle params) {
                FirebaseTracker.logEvent(eventName, params);
            }

            @Override
            public void logPurchase(double revenue, String currency) {
                FirebaseTracker.logPurchase(revenue, currency);
            }
        });
    }
}
