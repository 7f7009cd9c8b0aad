package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bugly crash-report service (com.tencent.bugly.crashreport.CrashReport). It
 * keeps the app id and user id it is given and logs uncaught crashes with them, then hands the
 * crash to the previous handler.
 */
public class CrashReport {
    public static String appId;
    public static String userId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("CrashReport", "crash app:" + CrashReport.appId + " user:" + userId, e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }
}
