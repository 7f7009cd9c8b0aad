/*
 * Creates plugin objects by type number from a JSON map stored in assets. initPlugin reads the
 * file again on each call and looks up the type as a string key. It then builds the named class
 * through its public constructor that takes one Activity, passing XLSDK's current activity. Before
 * XLSDK.init has stored an activity, it returns null.
 */
package com.mitanix.sdk;

import com.mitanix.tools.log.XlcwLog;

import org.json.JSONObject;

import android.app.Activity;

/**
 * 按 assets 中的插件配置 (插件类型 -> 类名) 创建插件; 渠道插件以 XLSDK.getActivity() 构造。
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    /** assets 中的插件配置, 如 {"1": "com.mitanix.sdk.channel.QuateTiaUser"} */
    public static final String PLUGIN_CONFIG_FILE = "xlsdk_plugin_config.json";

    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    private PluginFactory() {
    }

    /** 未配置或无法创建时返回 null, 由调用方使用默认实现 */
    public Object initPlugin(int type) {
        Activity activity = XLSDK.getInstance().getActivity();
        try {
            // Without an activity the assets cannot be read, so the config is treated as absent.
            String config = activity == null ? null : SDKTools.getAssetConfigs(activity, PLUGIN_CONFIG_FILE);
            if (SDKTools.isNullOrEmpty(config)) {
                return null;
            }
            // Type 5 is looked up as key "5". A missing key yields an empty string, which leads to
            // null.
            String className = new JSONObject(config).optString(String.valueOf(type), "");
            if (SDKTools.isNullOrEmpty(className)) {
                return null;
            }
            // Any failure here ends in null, whether the class is missing, has no public Activity
            // constructor, or its constructor throws.
            return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (Throwable e) {
            XlcwLog.protectedW(TAG, "initPlugin >> type:" + type + " fail:" + e);
            return null;
        }
    }
}
