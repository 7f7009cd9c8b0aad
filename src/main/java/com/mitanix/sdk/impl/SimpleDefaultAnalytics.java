/*
 * Stands in for a real analytics plugin: event reports only show a long toast on the activity
 * XLSDK currently holds, the app id is empty, and initialization always reads as finished.
 */
package com.mitanix.sdk.impl;

import android.app.Activity;
import android.widget.Toast;

import com.mitanix.sdk.IAnalytics;
import com.mitanix.sdk.XLSDK;

/**
 * Name: com.mitanix.sdk.impl.SimpleDefaultAnalytics
 *
 * 统计--调用示例
 */

public class SimpleDefaultAnalytics extends IAnalytics {

    public SimpleDefaultAnalytics(Activity activity) {
        super(activity);
    }

    @Override
    public void gameEvent(String gameEventJsonData) {
        Toast.makeText(XLSDK.getInstance().getActivity(), "调用[统计接口]成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public String getSdkAppId() {
        return "";
    }

    /**
     * Returning true lets callers that check the init state treat this default as ready without
     * any start or update step.
     */
    @Override
    public boolean getInitState() {
        return true;
    }
}
