/*
 * Central singleton that the host app drives. It loads key-value settings from a properties file
 * in assets and creates the user, pay, analytics, share and push plugins. It also forwards every
 * Application and Activity lifecycle call to the registered adapters and passes result codes to a
 * single listener. Settings load once, from whichever of onAppAttachBaseContext, onAppCreate or
 * init runs first. The push plugin starts in onAppCreate and the other plugins start in init,
 * which also stores the activity that PluginFactory uses.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mitanix.sdk.plugin.XLAnalyticsPlugin;
import com.mitanix.sdk.plugin.XLPayPlugin;
import com.mitanix.sdk.plugin.XLPushPlugin;
import com.mitanix.sdk.plugin.XLSharePlugin;
import com.mitanix.sdk.plugin.XLUserPlugin;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.log.XlcwLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 中心: 读取 assets 配置, 创建插件, 分发生命周期回调, 把结果码交给监听者。
 */
public class XLSDK {
    private static final String TAG = "XLSDK";
    /** assets 中的 SDK 配置文件 */
    public static final String CONFIG_FILE = "xlsdk_config.properties";

    private static XLSDK instance;

    /**
     * Set by init. It is null before that, which makes PluginFactory.initPlugin return null.
     */
    private Activity activity;
    /**
     * Null until loadConfigs runs. After that it is never null, and it is an empty map when the
     * file is missing.
     */
    private Map<String, String> configs;
    /**
     * Channel override from setChannel; while it is non-null it takes priority over the configured
     * value.
     */
    private String channel;
    /**
     * Holds only one listener; each setSDKListener call replaces the previous one.
     */
    private IXLSDKListener listener;
    // 回调在分发过程中也可以注册 (NicePlayStrategy 在 onResult 中注册), 所以用写时复制的列表
    private final List<ActivityCallbackAdapter> activityCallbacks = new CopyOnWriteArrayList<>();

    public interface IXLSDKListener {
        /**
         * Runs on whichever thread called onResult, because no thread switch happens here.
         */
        void onResult(int code, String msg, Bundle bundle);
    }

    public static XLSDK getInstance() {
        // Created on first use; later calls return the same object.
        if (instance == null) {
            instance = new XLSDK();
        }
        return instance;
    }

    private XLSDK() {
    }

    public void setSDKListener(IXLSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        // Ignores null and any adapter that is already in the list by equals, so registering twice
        // still gives one call per event.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void onResult(int code, String msg) {
        onResult(code, msg, null);
    }

    /** 监听者拿到的 Bundle 永不为 null */
    public void onResult(int code, String msg, Bundle bundle) {
        XlcwLog.privateD(TAG, "onResult >> code:" + code + " msg:" + msg);
        // Without a listener the result is logged and lost; a listener set later does not receive
        // it.
        if (listener == null) {
            XlcwLog.protectedW(TAG, "onResult >> no listener, code:" + code);
            return;
        }
        listener.onResult(code, msg, bundle == null ? new Bundle() : bundle);
    }

    /** 渠道初始化成功: 统计插件就绪, 再走初始化结果 */
    public void onResultForOnInitSuccess(String msg) {
        // The analytics state is set to ready before the listener hears CODE_INIT_SUCCESS, so the
        // listener always runs after the switch.
        XLAnalyticsPlugin.getInstance().updateInitState(true);
        onResult(XLCode.CODE_INIT_SUCCESS, msg);
    }

    public void onResultForOnInitFail(String msg) {
        onResult(XLCode.CODE_INIT_FAIL, msg);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 创建插件; 要在 onCreate 分发之前调用, 渠道插件在构造时注册的 onCreate 回调才能收到。
     * 推送插件已在 onAppCreate 创建。
     */
    public void init(Activity activity) {
        XlcwLog.protectedD(TAG, "init >> " + activity);
        // Stored before the plugin init calls, so any plugin built through PluginFactory during
        // them gets this activity.
        this.activity = activity;
        // Runs again even if an Application hook already initialised it with another context.
        AppPackageInfo.init(activity);
        // Does nothing if an Application hook has already loaded the configs.
        loadConfigs(activity);
        XLUserPlugin.getInstance().init();
        XLPayPlugin.getInstance().init();
        XLAnalyticsPlugin.getInstance().init();
        XLSharePlugin.getInstance().init();
    }

    private void loadConfigs(Context context) {
        // Only the first context to arrive is used; later calls keep that map even if the file has
        // changed.
        if (configs == null) {
            configs = SDKTools.getAssetPropConfig(context, CONFIG_FILE);
            if (configs == null) {
                XlcwLog.protectedE(TAG, "loadConfigs >> " + CONFIG_FILE + " not found");
                // The empty map marks the load as done, so a missing file is logged once and every
                // getter returns null instead of failing.
                configs = new HashMap<>();
            }
        }
    }

    public String getValueByKey(String key) {
        // Returns null both before any load and for keys the file lacks.
        return configs == null ? null : configs.get(key);
    }

    public String getConfigUrl() {
        return getValueByKey(Constants.CONFIGURL);
    }

    public String getGameId() {
        return getValueByKey(Constants.XLGAMEID);
    }

    public String getGameSecret() {
        return getValueByKey(Constants.XLGAMESECRET);
    }

    public String getCCHID() {
        return getValueByKey(Constants.CCHID);
    }

    public String getSDKType() {
        return getValueByKey(Constants.SDKTYPE);
    }

    /** 包体渠道号变更后以变更值为准 */
    public String getCurrChannel() {
        // For example, with XLCHANNEL set to a in the file and setChannel("b"), this returns "b";
        // after setChannel(null) it returns "a" again.
        return channel != null ? channel : getValueByKey(Constants.XLCHANNEL);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the raw string from the file, not a boolean, and null when the key is absent.
     */
    public String isSDKSign() {
        return getValueByKey(Constants.XLSDKSIGN);
    }

    //==========================Application 生命周期====================//

    public void onAppAttachBaseContext(Application application, Context base) {
        // attachBaseContext comes before the Application's onCreate, so configs are usually loaded
        // here from the base context, and the later loads do nothing.
        AppPackageInfo.init(base);
        loadConfigs(base);
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onAppAttachBaseContext(application, base);
        }
    }

    public void onAppCreate(Application application) {
        AppPackageInfo.init(application);
        loadConfigs(application);
        XLPushPlugin.getInstance().init();
        // Runs after the no-argument init, with the channel from setChannel if one was set and
        // otherwise the configured one.
        XLPushPlugin.getInstance().init(application, getCurrChannel());
        // The copy-on-write iterator walks the list as it was when the loop began, so an adapter
        // registered during or after this loop misses onAppCreate.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onAppCreate(application);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onAppConfigurationChanged(application, newConfig);
        }
    }

    public void onAppTerminate() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onAppTerminate();
        }
    }

    //==========================Activity 生命周期====================//

    public void onAttachBaseContext(Activity activity, Context base) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onAttachBaseContext(activity, base);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // An adapter added while this loop runs, for example from inside another adapter's
        // onCreate, does not receive this onCreate.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onRestart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every adapter sees every result, so each one must check requestCode itself.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same arrays go to every adapter, so a change made by one adapter is seen by the
        // next.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    public void dispatchKeyEvent(KeyEvent event) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.dispatchKeyEvent(event);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            // Forwards the Activity configuration change; Application configuration changes go
            // through onAppConfigurationChanged.
            callback.onConfigurationChanged(newConfig);
        }
    }
}
