/*
 * Analytics adapter: starting it hides the channel activity's splash video, and game events go on
 * to the shared QuateTiaSDK instance.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IAnalytics;

public class QuateTiaAnalytics extends IAnalytics {

    public QuateTiaAnalytics(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        if (activity == null) return;
        if (activity instanceof ChannelActivity){
            ((ChannelActivity) activity).removeSplashVideoView();
        }
    }

    @Override
    public boolean getInitState() {
        // isInitState comes from IAnalytics; this class never sets it.
        return isInitState;
    }

    @Override
    public void gameEvent(String eventPropertiesJson) {
        QuateTiaSDK.getInstance().gameEvent(eventPropertiesJson);
    }

    @Override
    public String getSdkAppId() {
        // Always null, so callers get no app id from this channel.
        return null;
    }


}
