/*
 * Forwards a permission result to AskForPermissions, passing on only the request code and the
 * grant results; the activity and the permission names are dropped.
 */
package com.mitanix.utils;

import android.app.Activity;

/**
 * 动态权限结果的入口 (UnityPlayProxy.onRequestPermissionsResult 调用), 交给 AskForPermissions。
 */
public class PermissionCallback {
    public static void getPermissions(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        AskForPermissions.onRequestPermissionsResult(requestCode, grantResults);
    }
}
