/*
 * Base for an analytics plugin. It holds the Activity given at construction and an init flag that
 * starts false and changes only through updateInitState. Every hook except getSdkAppId is a no-op
 * by default.
 */
package com.mitanix.sdk;

import android.app.Activity;

public abstract class IAnalytics {
    public static final int PLUGIN_TYPE = 4;
    public Activity activity;
    public boolean isInitState = false;

    public abstract String getSdkAppId();

    public IAnalytics(Activity activity) {
        this.activity = activity;
    }

    public boolean getInitState() {
        return this.isInitState;
    }

    public void updateInitState(boolean isInitState) {
        this.isInitState = isInitState;
    }

    public void start() {
    }

    /**
     * Returns an empty string, not null, unless overridden.
     */
    public String getSyncSdkInfo(String type, String jsonData) {
        return "";
    }

    public void channelGameEvent(String eventData) {
    }

    public void gameEvent(String eventData) {
    }
}
