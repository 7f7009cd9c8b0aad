/*
 * Central entry for user-centre calls such as login, roles, real-name checks, server lists and
 * account binding. getInstance returns one lazily created instance. init fills userPlugin from
 * PluginFactory or, when the factory returns null, with SimpleDefaultUser. Every other method
 * checks for a missing plugin first, logs the call and its data through XlcwLog.privateV, then
 * forwards to the IUser. So init must run before any user call; calls made earlier are dropped
 * without any log.
 */
package com.mitanix.sdk.plugin;

import com.mitanix.sdk.Constants;
import com.mitanix.sdk.IUser;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.impl.SimpleDefaultUser;
import com.mitanix.tools.log.XlcwLog;

import org.json.JSONObject;

/**
 * --用户中心逻辑--
 * Name: com.mitanix.sdk.plugin.XLUserPlugin
 *
 * 用户-接口-封装调用
 */

public class XLUserPlugin {
    private static final String TAG = "XLUserPlugin";

    /**
     * Set on the first getInstance call and reused afterwards; the empty private constructor
     * blocks any other creation.
     */
    private static XLUserPlugin instance;
    /** 用户中心-接口 */
    private IUser userPlugin;

    public static XLUserPlugin getInstance() {
        if (instance == null) {
            instance = new XLUserPlugin();
        }

        return instance;
    }

    private XLUserPlugin() {

    }

    /** 初始化用户接口，无插件时使用默认实现 */
    public void init() {

        // Cast without a type check, so the plugin registered under the user type has to extend
        // IUser.
        this.userPlugin = (IUser)PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_USER);
        XlcwLog.privateD(TAG, "init >> userPlugin = " + userPlugin);
        if (this.userPlugin != null) {
            return;
        }

        // The fallback takes the activity XLSDK holds right now, while SimpleDefaultUser's toasts
        // later look up the SDK activity again at each call.
        this.userPlugin = new SimpleDefaultUser(XLSDK.getInstance().getActivity());
    }

    /** 登录接口 */
    public void login() {

        if (this.userPlugin == null) {
            return;
        }

        // Logging follows the null check, so the log only shows calls that actually reach a
        // plugin.
        XlcwLog.privateV(TAG, "login >> ");
        this.userPlugin.login();
    }

    /** 登录接口,带json参数 */
    public void login(String jsonData) {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "login >> json:" + jsonData);
        // SimpleDefaultUser does not override login(String), so with the fallback this reaches
        // IUser's own implementation rather than a toast.
        this.userPlugin.login(jsonData);
    }

    /** 统一token认证 */
    public void tokenVerify(String jsonData) {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "tokenVerify >> json:" + jsonData);
        this.userPlugin.tokenVerify(jsonData);
    }

    /** 切换帐号接口 */
    public void switchUser() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "switchUser >> ");
        this.userPlugin.switchUser();
    }

    /** 登出接口 */
    public void logout() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "logout >> ");
        this.userPlugin.logout();
    }

    /** 跳转到社区接口 */
    public void jumpToCommunity() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "jumpToCommunity >> ");
        // With the fallback, this and userDeletion go to IUser's own methods, because
        // SimpleDefaultUser overrides neither.
        this.userPlugin.jumpToCommunity();
    }

    /** 账号注销 */
    public void userDeletion() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "userDeletion >> ");
        this.userPlugin.userDeletion();
    }

    /** 打开长连接接口 */
    public void openSocket() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "openSocket >> ");
        this.userPlugin.openSocket();
    }

    /** 关闭长连接接口 */
    public void closeSocket() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "closeSocket >> ");
        this.userPlugin.closeSocket();
    }

    /** 进入区服接口 */
    public void enterServer(String jsonData) {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "enterServer >> data:" + jsonData);
        // enterServer is also not overridden by the default, unlike enterGame just below, which
        // shows a toast.
        this.userPlugin.enterServer(jsonData);
    }

    /** 进入游戏接口 */
    public void enterGame(String jsonData) {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "enterGame >> data:" + jsonData);
        this.userPlugin.enterGame(jsonData);
    }

    /** 创建角色接口 */
    public void createRole(String jsonData) {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "createRole >> data:" + jsonData);
        this.userPlugin.createRole(jsonData);
    }

    /** 角色升级接口 */
    public void roleGradeUp(String jsonData) {

        if (this.userPlugin == null) {
            return;
        }

        // Unlike createRole and enterGame, the log omits the role data, so level-up payloads do
        // not appear in the log.
        XlcwLog.privateV(TAG, "roleGradeUp >> ");
        this.userPlugin.roleGradeUp(jsonData);
    }

    /** 退出APP对话框 */
    public boolean exitDialog() {

        if (this.userPlugin == null) {
            // false before init; after init the result comes from the plugin, and the default does
            // not override exitDialog, so IUser decides.
            return false;
        }

        XlcwLog.privateV(TAG, "exitDialog >> ");
        return this.userPlugin.exitDialog();
    }

    /** 调用实名认证 */
    public void realNameAuth() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "realNameAuth >> ");
        this.userPlugin.realNameAuth();
    }

    /** 更换实名认证 */
    public void realNameChange() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "realNameChange >> ");
        this.userPlugin.realNameChange();
    }

    /** 刷新Token */
    public void refreshToken() {
        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "refreshToken >> ");
        this.userPlugin.refreshToken();
    }

    /** 动态申请权限 */
    public void _activePermissions(String jsonStr) {
        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "_activePermissions >> data:" + jsonStr);
        // The underscore name differs from the plugin method it calls; with the default, the
        // request shows a toast and then runs IUser's permission handling.
        this.userPlugin.activePermissions(jsonStr);
    }

    /** 统一UI点击触发SDK接口 */
    public void onClickUIToSDK(String type, String data) {
        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "onClickUIToSDK >> type:" + type + " param:" + data);
        this.userPlugin.onClickUIToSDK(type, data);
    }

    /** 获取渠道数据 */
    public JSONObject getChannelData(JSONObject extraParam) {
        if (this.userPlugin == null) {
            // Before init the input object comes back as is; the default plugin does the same, so
            // without a real channel plugin callers get their own parameters back.
            return extraParam;
        }

        XlcwLog.privateV(TAG, "getChannelData >> jsonObject:" + extraParam);
        return this.userPlugin.getChannelData(extraParam);
    }

    /** [自买量]检查实名状态 */
    public void checkRealName() {
        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "checkRealName >> ");
        this.userPlugin.checkRealName();
    }

    /** [自买量]设置实名制模式 */
    public void setRealNameMode(int mode) {
        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "setRealNameMode >> mode:" + mode);
        // The mode is passed through without range checks; its meaning is left to the plugin.
        this.userPlugin.setRealNameMode(mode);
    }

    /** 平台绑定相关 */
    public void bindingClient(int type, String jsonString) {
        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "bindingClient >> type:" + type + " jsonString:" + jsonString);
        // The binding type and JSON are forwarded unchanged; SimpleDefaultUser has no override, so
        // the fallback leaves this to IUser.
        this.userPlugin.bindingClient(type, jsonString);
    }

    /** [自买量]获取区服列表 */
    public void getServersList(String jsonString) {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "getServersList >>  jsonString = " + jsonString);
        this.userPlugin.getServersList(jsonString);
    }

    /** [自买量]获取我的区服列表 */
    public void getMyServerList(String jsonString) {
        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "getMyServerList >>  jsonString = " + jsonString);
        this.userPlugin.getMyServerList(jsonString);
    }

    /** 调用绑定弹框 */
    public void showBindDialog() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "showBindDialog >> ");
        this.userPlugin.showBindDialog();
    }

    /** 检查账号是否绑定 */
    public boolean checkAccountBind() {

        if (this.userPlugin == null) {
            return false;
        }

        XlcwLog.privateV(TAG, "checkAccountBind >> ");
        // Reads as not bound before init; after init the plugin's answer is returned unchanged.
        return this.userPlugin.checkAccountBind();
    }

    /** 帮助与反馈 */
    public void showFeedback() {

        if (this.userPlugin == null) {
            return;
        }

        XlcwLog.privateV(TAG, "showFeedback >> ");
        // Not overridden by SimpleDefaultUser, so the default gives no toast here and IUser's own
        // method runs.
        this.userPlugin.showFeedback();
    }
}
