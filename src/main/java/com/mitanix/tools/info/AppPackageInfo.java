/*
 * Keeps one static Context set at startup and answers package name, version and files-directory
 * queries from it. Each getter checks for a missing init and returns "" or 0 instead of throwing.
 */
package com.mitanix.tools.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;

/**
 * 应用包信息; init 由 SDK 在启动时传入 application context。
 */
public class AppPackageInfo {
    private static Context sContext;

    public static void init(Context context) {
        // Prefers the application context when there is one, so the static field does not keep an
        // Activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static PackageInfo packageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = sContext == null ? null : packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode() {
        PackageInfo info = sContext == null ? null : packageInfo();
        if (info == null) {
            return 0;
        }
        // From API 28 the long version code is used, which also carries the major version; older
        // releases only have the int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getAppExternalFilesDirPath() {
        if (sContext == null) {
            return "";
        }
        File dir = sContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used in that case.
        return (dir != null ? dir : sContext.getFilesDir()).getAbsolutePath();
    }
}
