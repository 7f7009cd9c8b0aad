// Stand-in for Firebase Analytics' FirebaseAnalytics: the members the app calls. Analytics is not
// here, so logged events are kept for a test to read (getLoggedEvents).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }

    public static final class Event {
        public static final String PURCHASE = "purchase";
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private static final List<String> names = new ArrayList<>();
    private static final List<Bundle> params = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle parameters) {
        names.add(name);
        params.add(parameters == null ? new Bundle() : new Bundle(parameters));
    }

    /** Test hook: the parameters of each event logged under name, oldest first. */
    public static List<Bundle> getLoggedEvents(String name) {
        List<Bundle> logged = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                logged.add(params.get(i));
            }
        }
        return logged;
    }

    /** Test hook: forgets the events logged so far. */
    public static void clearLoggedEvents() {
        names.clear();
        params.clear();
    }
}
