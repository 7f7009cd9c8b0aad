/*
 * Connects SDK callers, which name permissions in JSON strings, to the Android runtime permission
 * system, and reports outcomes through XLSDK.getInstance().onResult with an XLCode.
 * activePermission handles one named permission and shows an explanation dialog through
 * AskForPermissions. checkPermission and requestPermission read a JSON array of short or full
 * permission names. requestPermission only starts the system request. The answer arrives later,
 * when the host activity passes its result to onRequestPermissionsResult, which matches it by the
 * request code in BaseConfigs.
 */
package com.mitanix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.mitanix.best.BaseConfigs;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.utils.AskForPermissions;
import com.mitanix.utils.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * getFullPermission adds this prefix to short names and onRequestPermissionsResult strips it
     * from result keys, so "CAMERA" and "android.permission.CAMERA" name the same permission.
     */
    private static final String PERMISSION_PREFIX = "android.permission.";

    /**
     * Expects JSON such as {"method":"CAMERA"}. Only READ_EXTERNAL_STORAGE, CAMERA and
     * RECORD_AUDIO map to a permission and to a pair of string-resource names for the explanation
     * dialog.
     */
    public static void activePermission(final Activity activity, String data) {

        String permission = null;
        String dialogTitleStrKey = "";
        String dialogSubTitleStrKey = "";

        try {
            JSONObject jsonObject = new JSONObject(data);
            String  broadMethod = jsonObject.optString("method", "");

            switch (broadMethod) {
                case "READ_EXTERNAL_STORAGE":
                    permission = "android.permission.READ_EXTERNAL_STORAGE";
                    dialogTitleStrKey = "dialog_permission_readstorage_title";
                    dialogSubTitleStrKey = "dialog_permission_readstorage_desc";
                    break;
                case "CAMERA":
                    permission = "android.permission.CAMERA";
                    dialogTitleStrKey = "dialog_permission_camera_title";
                    dialogSubTitleStrKey = "dialog_permission_camera_desc";
                    break;
                case "RECORD_AUDIO":
                    permission = "android.permission.RECORD_AUDIO";
                    dialogTitleStrKey = "dialog_permission_microphone_title";
                    dialogSubTitleStrKey = "dialog_permission_microphone_desc";
                    break;
                // Any other method leaves permission null, and the check below reports that as a
                // failure.
                default:
                    break;
            }
        } catch (Exception e) {
            // Unparseable data reports failure at once and skips the permission lookup.
            XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_FAILED, "获取权限失败");
            e.printStackTrace();
            return;
        }

        if (permission == null || TextUtils.isEmpty(permission)) {
            XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_FAILED, "获取权限失败");
            return;
        }

        // If the permission is already granted, success is reported at once and no dialog is
        // shown.
        boolean isPermission = AskForPermissions.isPermission(activity, permission);
        if (isPermission) {
            XlcwLog.protectedD(TAG,
                    "_activePermissions isPermission [" + permission + "] >> Success");
            XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_SUCCESS, "获取权限成功");
        } else {
            XlcwLog.protectedW(TAG,
                    "_activePermissions isPermission [" + permission + "] >> Fail");

            // Names are resolved at call time, and a missing resource gives an empty string
            // instead of an error.
            String dialogTitleStr = getStringWithIdName(activity, dialogTitleStrKey);
            String dialogSubTitleStr = getStringWithIdName(activity, dialogSubTitleStrKey);

            // The title/description pair at index 0 belongs to the single permission at index 0.
            // checkPermission below takes no arguments and works from what init sets, so init must
            // come first.
            AskForPermissions.init(activity, new String[]{permission},
                    new String[][]{{dialogTitleStr, dialogSubTitleStr}}, true);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AskForPermissions.checkPermission();
                    // Closing the dialog with the back button counts as a refusal and is reported
                    // as CODE_REQUEST_PERMISSIONS_FAIL with an empty message.
                    AskForPermissions.setDismissDialogByBackBtnListener(new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            XlcwLog.protectedD(TAG,
                                    "setDismissDialogByBackBtnListener");
                            // 权限被拒绝
                            XLSDK.getInstance().onResult(XLCode.CODE_REQUEST_PERMISSIONS_FAIL,
                                    "");
                        }
                    });
                }
            });
        }
    }

    /**
     * Looks up a string resource by name in the app's own package. getIdentifier returns 0 for an
     * unknown name, so a null context, an empty name or a missing resource all yield "".
     */
    private static String getStringWithIdName(Context context, String idName) {
        String targetStr = "";
        if (context != null && !TextUtils.isEmpty(idName)) {
            int resId = context.getResources()
                    .getIdentifier(idName, "string", context.getPackageName());
            if (resId > 0) {
                targetStr = context.getString(resId);
            }
        }
        return targetStr;
    }

    //解析JSON数组
    private static List<String> getPermissionArray(String data, String method) {
        // Returns the distinct, non-empty strings of the array stored under the key named by
        // method, in their original order. For example, {"checkPermission":["CAMERA","CAMERA",""]}
        // gives ["CAMERA"]. Invalid JSON or a missing key gives an empty list.
        List<String> permiList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray dataArr = jsonObject.optJSONArray(method);
            if (dataArr != null && dataArr.length() > 0) {
                for (int i = 0; i < dataArr.length(); i++) {
                    String item = dataArr.optString(i);
                    if (!TextUtils.isEmpty(item) && !permiList.contains(item)) {
                        permiList.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permiList;
    }

    //获取完整的权限名称
    private static String getFullPermission(String item) {
        // Null or empty input is returned unchanged, and a full name is returned as is. For
        // example, "CAMERA" becomes "android.permission.CAMERA".
        if (TextUtils.isEmpty(item)) {
            return item;
        }

        if (item.startsWith(PERMISSION_PREFIX)) {
            return item;
        }

        return PERMISSION_PREFIX + item;
    }

    /**
     * Reports the current state of each listed permission as {name: mode}. The key is the name
     * exactly as the caller gave it, and mode is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     * For example, ["CAMERA"] with the camera denied gives {"CAMERA":-1}. The callback fires even
     * for an empty list, with "{}".
     */
    public static void checkPermission(Activity activity, String data) {
        JSONObject dataObj = new JSONObject();
        List<String> permiList = getPermissionArray(data, "checkPermission");

        if (permiList.size() > 0) {
            for (String item : permiList) {
                String fullPerm = getFullPermission(item);
                if (TextUtils.isEmpty(fullPerm)) {
                    continue;
                }

                try {
                    // This only queries the system and shows no prompt. An exception here drops
                    // this one entry but keeps the rest.
                    int mode = activity.checkSelfPermission(fullPerm);
                    dataObj.put(item, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        XLSDK.getInstance().onResult(XLCode.CODE_CHECK_PERMISSIONS_CALLBACK, dataObj.toString());
    }

    public static void requestPermission(Activity activity, String data) {
        JSONObject dataObj = new JSONObject();

        List<String> permiList = getPermissionArray(data, "requestPermission");
        // Set to true once a system request is started, because the answer then comes through
        // onRequestPermissionsResult and no callback should be sent here.
        boolean isNeedShowResult = false;

        if (permiList.size() > 0) {
            List<String> targetAuthArr = new ArrayList<>();
            for (String item : permiList) {
                String fullPerm = getFullPermission(item);
                if (TextUtils.isEmpty(fullPerm)) {
                    continue;
                }
                targetAuthArr.add(fullPerm);
            }

            if (targetAuthArr.size() > 0) {
                isNeedShowResult = true;
                // All permissions go to the system in one request, under the code that
                // onRequestPermissionsResult checks.
                XlcwLog.privateD(TAG,
                        "onRequestPermissionsResult >> requestPermissions :" +
                                targetAuthArr.toString());
                //申请权限
                activity.requestPermissions(targetAuthArr.toArray(new String[]{}),
                        BaseConfigs.ON_REQUEST_PERMISSIONS_RESULT_REQUEST_PERMISSION);
            }
        }

        // With nothing to request, success is reported at once with "{}".
        if (!isNeedShowResult) {
            XLSDK.getInstance().onResult(XLCode.CODE_REQUEST_PERMISSIONS_SUCCESS, dataObj.toString());
        }
    }

    /**
     * The host activity must forward its own onRequestPermissionsResult here. Other request codes
     * are ignored.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        XlcwLog.privateD(TAG,
                "onRequestPermissionsResult >> requestCode:" + requestCode +
                        " permissions:" + Arrays.toString(permissions) +
                        " grantResults:" + Arrays.toString(grantResults));
        if (requestCode == BaseConfigs.ON_REQUEST_PERMISSIONS_RESULT_REQUEST_PERMISSION) {
            JSONObject dataObj = new JSONObject();

            for (int index = 0; index < permissions.length; index++) {
                String item = permissions[index];
                // A denial with no rationale to show, for example after the user chose not to be
                // asked again, ends the whole result as CODE_REQUEST_PERMISSIONS_FAIL, and no
                // success data is sent. A denial that can still be explained stays in the success
                // data as -1.
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED &&
                        !activity.shouldShowRequestPermissionRationale(item)) {
                    XLSDK.getInstance().onResult(XLCode.CODE_REQUEST_PERMISSIONS_FAIL,
                            "");
                    return;
                }

                try {
                    // Keys use the short name, so "android.permission.CAMERA" granted becomes
                    // {"CAMERA":0}.
                    String key = item.replace(PERMISSION_PREFIX, "");
                    dataObj.put(key, grantResults[index]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An interrupted request delivers empty arrays, which end up here as success with
            // "{}".
            XLSDK.getInstance().onResult(XLCode.CODE_REQUEST_PERMISSIONS_SUCCESS,
                    dataObj.toString());
            return;
        }
    }

    /**
     * Opens this app's system details page through a package: URI so the user can grant
     * permissions by hand. The return arrives in onActivityResult with
     * BaseConfigs.ON_ACTIVITY_RESULT_APP_SETTINGS.
     */
    public static void jumpToAppSettingsPage(Activity activity) {
        //引导用户到应用信息界面授予权限
        Uri packageURI = Uri
                .fromParts("package", activity.getApplication().getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivityForResult(intent, BaseConfigs.ON_ACTIVITY_RESULT_APP_SETTINGS);
    }
}
