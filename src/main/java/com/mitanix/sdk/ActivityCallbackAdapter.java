/*
 * Base class for anything that wants XLSDK's lifecycle events. An instance registered with
 * XLSDK.setActivityCallback receives each forwarded Application and Activity call. Every method is
 * empty, so a subclass overrides only what it needs. Most Activity hooks carry no activity, so a
 * subclass that needs one later should keep the one passed to onAttachBaseContext or onCreate.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * XLSDK 分发的生命周期回调, 默认空实现; 需要的回调由子类覆盖。
 */
public class ActivityCallbackAdapter {
    public void onAppAttachBaseContext(Application application, Context base) {
    }

    public void onAppCreate(Application application) {
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onAppTerminate() {
    }

    public void onAttachBaseContext(Activity activity, Context base) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Only observes the key event; it returns nothing, so it cannot mark the event as handled.
     */
    public void dispatchKeyEvent(KeyEvent event) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
