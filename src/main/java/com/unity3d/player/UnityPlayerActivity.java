/*
 * Hosts the Unity player as the whole content view and forwards each lifecycle, intent, result,
 * permission, focus, key, configuration and memory callback to the UnityPlayProxy singleton. Every
 * override calls the framework method first and the proxy after it, so the proxy sees the activity
 * already in its new state. Only dispatchKeyEvent calls the proxy before super.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mitanix.best.UnityPlayProxy;

/**
 * Unity 宿主 Activity: 启动 Unity Player, 并把每个生命周期回调转给 UnityPlayProxy。
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void attachBaseContext(Context base) {
        // The proxy gets both this activity and the base context, after super has attached that
        // context.
        super.attachBaseContext(base);
        UnityPlayProxy.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Called after the player is created, set as the content view and focused, so the player
        // view is already in place when the proxy runs.
        UnityPlayProxy.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnityPlayProxy.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayProxy.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnityPlayProxy.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnityPlayProxy.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityPlayProxy.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnityPlayProxy.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // started the activity.
        setIntent(intent);
        UnityPlayProxy.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnityPlayProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnityPlayProxy.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityPlayProxy.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The proxy sees every key event first, but whether the event is handled is decided by
        // super alone, because the proxy's result is not used.
        UnityPlayProxy.getInstance().dispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityPlayProxy.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The memory callbacks pass no activity to the proxy, only the trim level where there is
        // one.
        UnityPlayProxy.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        UnityPlayProxy.getInstance().onTrimMemory(level);
    }
}
