/*
 * Requests a list of permissions one at a time. checkPermission finds the first ungranted one and
 * requests only that one, directly or after an explanation dialog, and a granted result calls
 * checkPermission again for the next. All state is static and set by init, which must run first.
 * sPending ends the round after success, denial or a back-key cancel, so later resumes and stale
 * results do nothing.
 */
package com.mitanix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.XlcwLog;

/**
 * 敏感权限申请: 先弹说明, 确认后向系统申请。全部授予回调 26, 被拒绝回调 27;
 * 说明弹窗被返回键关闭时交给 setDismissDialogByBackBtnListener 设置的监听。
 */
public class AskForPermissions {
    private static final String TAG = "AskForPermissions";
    public static final int REQUEST_CODE = 18002;

    private static Activity sActivity;
    private static String[] sPermissions;
    private static String[][] sTitleAndDesc;
    private static boolean sShowExplain;
    /** init 之后、结果回调之前为 true; onResume 时的 checkPermission 只处理待定的申请 */
    private static boolean sPending = false;
    private static CustomDialog sDialog;
    private static CustomDialog.OnCloseListener sBackBtnListener;

    public static boolean isPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param titleAndDesc 与 permissions 同序的 {标题, 说明}
     */
    public static void init(Activity activity, String[] permissions, String[][] titleAndDesc, boolean showExplain) {
        sActivity = activity;
        sPermissions = permissions;
        sTitleAndDesc = titleAndDesc;
        sShowExplain = showExplain;
        // init clears the back-key listener, so setDismissDialogByBackBtnListener has to be called
        // after init for each round.
        sBackBtnListener = null;
        sPending = true;
    }

    public static void setDismissDialogByBackBtnListener(CustomDialog.OnCloseListener listener) {
        sBackBtnListener = listener;
    }

    public static void checkPermission() {
        // Skips while the explanation dialog is showing, so a resume during it does not stack a
        // second dialog.
        if (!sPending || sActivity == null || (sDialog != null && sDialog.isShowing())) {
            return;
        }
        int index = -1;
        for (int i = 0; i < sPermissions.length; i++) {
            if (!isPermission(sActivity, sPermissions[i])) {
                index = i;
                break;
            }
        }
        // When every permission is granted, including the case of an empty list, pending is
        // cleared and success is reported once.
        if (index < 0) {
            sPending = false;
            XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_SUCCESS, "获取权限成功");
            return;
        }
        final String[] request = {sPermissions[index]};
        XlcwLog.protectedD(TAG, "checkPermission >> request:" + request[0]);
        if (!sShowExplain) {
            ActivityCompat.requestPermissions(sActivity, request, REQUEST_CODE);
            return;
        }
        // Texts are matched by index; a missing entry shows an empty title and message instead of
        // failing.
        String[] texts = index < sTitleAndDesc.length ? sTitleAndDesc[index] : new String[]{"", ""};
        sDialog = new CustomDialog(sActivity, texts[0], texts[1], sActivity.getString(android.R.string.ok),
                new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(android.app.Dialog dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(sActivity, request, REQUEST_CODE);
                    }
                });
        sDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A back-key cancel ends the round with no system request and no success or
                // failure result. Only the listener, if one is set, hears of it, and it gets
                // sDialog and BUTTON_NEGATIVE.
                sPending = false;
                if (sBackBtnListener != null) {
                    sBackBtnListener.onClick(sDialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        sDialog.show();
    }

    /** 系统申请结果: 有拒绝 (或申请被取消, 结果为空) 即回调 27, 否则继续检查下一个 */
    static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || !sPending) {
            return;
        }
        // Starts false for an empty array, so an interrupted request counts as denial; any single
        // denied entry also makes it false.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            granted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            sPending = false;
            XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_FAILED, "获取权限失败");
            return;
        }
        // Granted: move on to the next ungranted permission, or finish with success when none is
        // left.
        checkPermission();
    }
}
