/*
 * Singleton wrapper for the push plugin with two init overloads. The no-argument one stores the
 * factory's push plugin or SimpleDefaultPush. init(Application, String) then forwards to that
 * plugin's own init, and it does nothing unless the first has already run.
 */
package com.mitanix.sdk.plugin;

import android.app.Application;

import com.mitanix.sdk.Constants;
import com.mitanix.sdk.IPush;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.impl.SimpleDefaultPush;
import com.mitanix.tools.log.XlcwLog;

/**
 * Name: com.mitanix.sdk.plugin.XLPushPlugin
 *
 * 消息推送-接口-封装调用
 */

public class XLPushPlugin {
    private static final String TAG = "XLPushPlugin";
    private static XLPushPlugin instance;
    /** 消息推送-接口 */
    private IPush pushPlugin;

    public static XLPushPlugin getInstance() {
        if (instance == null) {
            instance = new XLPushPlugin();
        }
        return instance;
    }

    private XLPushPlugin() {}

    /** 初始化推送接口，无插件时使用默认实现 */
    public void init() {

        this.pushPlugin = (IPush) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PUSH);
        XlcwLog.privateD(TAG, "init >> pushPlugin = " + pushPlugin);
        if (this.pushPlugin != null) {
            return;
        }

        // The default push is built without an activity, so this step does not depend on XLSDK's
        // state.
        this.pushPlugin = new SimpleDefaultPush();
    }

    /** IPush初始化接口 */
    public void init(Application context, String platform) {
        if (this.pushPlugin == null) {
            return;
        }

        this.pushPlugin.init(context, platform);
    }
}
