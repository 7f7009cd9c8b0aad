/*
 * Asks an activity for the POST_NOTIFICATIONS runtime permission when it is not already granted.
 * The user's answer comes back through that activity's permission-result callback, tagged with the
 * request code passed in.
 */
package com.mitanix.sdk.channel;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitanix.tools.log.XlcwLog;

public class AskPermission {
    /**
     * A code callers may pass in; checkNotification uses whatever requestCode it is given.
     */
    public static final int REQUEST_CODE_POST_NOTIFICATIONS = 999900;

    public static void checkNotification(Activity activity, int requestCode) {
        int sdkVersion = Build.VERSION.SDK_INT;
        XlcwLog.protectedD("QuatetiaSDK", "checkNotification SDK_INT >> " + sdkVersion);
        // On devices below API level P, the method returns before checking the permission.
        if (sdkVersion < Build.VERSION_CODES.P) return;
        if (activity == null) return;
        int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
    }


}
