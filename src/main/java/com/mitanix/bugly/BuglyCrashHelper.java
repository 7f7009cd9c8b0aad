/*
 * Starts Bugly crash reporting when an app id is supplied and lets callers tag reports with a user
 * id afterwards. setBuglyUserId does nothing until init has succeeded, so init must run first.
 */
package com.mitanix.bugly;

import android.app.Activity;
import android.text.TextUtils;

import com.mitanix.tools.log.XlcwLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 崩溃上报: 配置了 XL_BUGLY_APPID 时初始化, 并设置用户标识。
 */
public class BuglyCrashHelper {
    private static final String TAG = "BuglyCrashHelper";
    private static boolean isInit = false;

    public static void init(Activity activity, String appId) {
        if (activity == null || TextUtils.isEmpty(appId)) {
            XlcwLog.protectedW(TAG, "init >> no appId, Bugly off");
            return;
        }
        // The application context is passed rather than the activity. The false argument is
        // Bugly's debug flag.
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, false);
        isInit = true;
    }

    public static void setBuglyUserId(String userId) {
        if (!isInit) {
            XlcwLog.protectedW(TAG, "setBuglyUserId >> Bugly not initialised");
            return;
        }
        CrashReport.setUserId(userId);
    }
}
