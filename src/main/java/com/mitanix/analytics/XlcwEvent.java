package com.mitanix.analytics;

import android.content.Context;

/**
 * 流程打点: 把步骤编号 (如 10020 SDK 初始化) 上报到步骤表。
 */
public class XlcwEvent {
    public static void report(Context context, int eventId) {
        XlcwAnalytics.getInstance().reportStep(context, eventId);
    }
}
