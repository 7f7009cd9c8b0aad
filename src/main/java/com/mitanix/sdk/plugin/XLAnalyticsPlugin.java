/*
 * Lazily created singleton that fronts the analytics plugin. init asks PluginFactory for the
 * analytics-type plugin and keeps SimpleDefaultAnalytics when nothing comes back, so after init
 * the held plugin is non-null. Every other method forwards to that plugin, which means init must
 * run first. Before init they return quietly or give neutral values: false for the init state and
 * an empty string for the string getters.
 */
package com.mitanix.sdk.plugin;

import com.mitanix.sdk.Constants;
import com.mitanix.sdk.IAnalytics;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.impl.SimpleDefaultAnalytics;
import com.mitanix.tools.log.XlcwLog;

/**
 * Name: com.mitanix.sdk.plugin.XLAnalyticsPlugin
 *
 * 统计-接口-封装调用 插件类
 */

public class XLAnalyticsPlugin {
    private static final String TAG = "XLAnalyticsPlugin";
    /**
     * Created on the first getInstance call and then reused; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static XLAnalyticsPlugin instance;
    /** 统计-接口 */
    private IAnalytics analyticsPlugin;

    public static XLAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new XLAnalyticsPlugin();
        }
        return instance;
    }

    private XLAnalyticsPlugin() {}

    /** 初始化统计接口，无插件时使用默认实现 */
    public void init() {

        // The factory result is cast directly, so whatever is registered under the analytics type
        // has to extend IAnalytics.
        this.analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ANALYTICS);
        XlcwLog.privateD(TAG, "init >> analyticsPlugin = " + analyticsPlugin);
        if (this.analyticsPlugin != null) {
            return;
        }

        // The fallback is built with whatever activity XLSDK holds at this moment, so init belongs
        // after the SDK has an activity.
        this.analyticsPlugin = new SimpleDefaultAnalytics(XLSDK.getInstance().getActivity());
    }

    /** 调用开始 */
    public void start() {
        // Only true before init, because both branches of init assign the field.
        if (this.analyticsPlugin == null) {
            return;
        }

        this.analyticsPlugin.start();
    }

    /** 查询初始成功状态 */
    public boolean getInitState() {
        if (this.analyticsPlugin == null) {
            // Before init this reports not ready, whereas the default implementation reports ready
            // once it is installed.
            return false;
        }

        return this.analyticsPlugin.getInitState();
    }

    /** 设置初始成功状态 */
    public void updateInitState(boolean state) {
        if (this.analyticsPlugin == null) {
            return;
        }

        this.analyticsPlugin.updateInitState(state);
    }

    /** 游戏内事件上报 */
    public void gameEvent(String gameEventJsonData) {
        if (this.analyticsPlugin == null) {
            return;
        }

        this.analyticsPlugin.gameEvent(gameEventJsonData);
    }

    /** 游戏中渠道事件上报 */
    public void channelGameEvent(String channelEventJsonData) {
        if (this.analyticsPlugin == null) {
            return;
        }

        this.analyticsPlugin.channelGameEvent(channelEventJsonData);
    }

    /** 获取SDK应用ID */
    public String getSdkAppId() {
        // An empty string rather than null before init, so callers can concatenate or compare the
        // result without a null check.
        if (this.analyticsPlugin == null) {
            return "";
        }

        return this.analyticsPlugin.getSdkAppId();
    }

    /** 获取渠道相关功能数据 */
    public String getSyncSdkInfo(String type, String jsonData) {

        // Same empty-string fallback as getSdkAppId; the type and jsonData pass to the plugin
        // untouched.
        if (this.analyticsPlugin == null) {
            return "";
        }

        return this.analyticsPlugin.getSyncSdkInfo(type, jsonData);
    }
}
