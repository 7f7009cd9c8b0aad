/*
 * Singleton wrapper for the share plugin. init stores the factory's share-type plugin, or
 * SimpleDefaultShare when none is registered. share forwards its parameters to that plugin, and it
 * is ignored when called before init.
 */
package com.mitanix.sdk.plugin;

import com.mitanix.sdk.Constants;
import com.mitanix.sdk.IShare;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.ShareParams;
import com.mitanix.sdk.impl.SimpleDefaultShare;
import com.mitanix.tools.log.XlcwLog;

/**
 * --分享逻辑--
 * Name: com.mitanix.sdk.plugin.XLSharePlugin
 *
 * 分享-接口-封装调用
 */

public class XLSharePlugin {
    private static final String TAG = "XLSharePlugin";
    private static XLSharePlugin instance;
    /** 分享-接口 */
    private IShare sharePlugin;

    public static XLSharePlugin getInstance() {
        if (instance == null) {
            instance = new XLSharePlugin();
        }
        return instance;
    }

    private XLSharePlugin() {}

    /** 初始化分享接口，无插件时使用默认实现 */
    public void init() {

        // Cast directly, so a plugin registered for the share type must implement IShare.
        this.sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
        XlcwLog.privateD(TAG, "init >> sharePlugin = " + sharePlugin);
        if (this.sharePlugin != null) {
            return;
        }

        // The default share needs no activity, unlike the user and analytics fallbacks.
        this.sharePlugin = new SimpleDefaultShare();
    }

    /** 调用分享 */
    public void share(ShareParams sParam) {

        // Only true before init, since init always leaves a non-null plugin.
        if (this.sharePlugin == null) {
            return;
        }

        this.sharePlugin.share(sParam);
    }
}
