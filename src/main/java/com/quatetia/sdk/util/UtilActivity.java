/*
 * Helper activity that runs one action chosen by its action_key extra. For Permission it attaches
 * PermissionHelper and passes the permission results back to it; any other value, or none,
 * finishes the activity at once. The enums name login types and payment channels by their constant
 * names.
 */
package com.quatetia.sdk.util;

import android.app.Activity;
import android.os.Bundle;

import app.util.PermissionHelper;

/**
 * 透明的工具页：按 action_key 做一件事（目前是申请权限）。
 */
public class UtilActivity extends Activity {

    public enum ActionType {
        Permission
    }

    public enum LoginType {
        GoogleLogin,
        FBLogin,
        LineLogin,
        HwLogin,
        TwitterLogin,
        NaverLogin
    }

    /**
     * 名字与 PaymentManager.StoreType 相同，支付模块按名字注册和查找。
     */
    public enum PaymentChannel {
        GoogleIab,
        OneStoreIab,
        HwIap,
        Oppo,
        Samsung,
        QooIap
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enum's toString is its name, so the extra must be exactly Permission; a missing
        // extra gives null and the activity finishes.
        if (ActionType.Permission.toString().equals(getIntent().getStringExtra("action_key"))) {
            PermissionHelper.getInstance(this).attach(this);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
