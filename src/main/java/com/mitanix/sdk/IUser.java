/*
 * Base for a user-account plugin. Subclasses implement the six abstract account operations. Every
 * other hook has a default that logs a private warning marked [Unrealized], then does nothing,
 * returns false, or returns its input. Two defaults still act: login(String) forwards to the
 * abstract login(), and activePermissions hands the JSON to PermissionUtil along with the stored
 * activity.
 */
package com.mitanix.sdk;

import android.app.Activity;

import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.PermissionUtil;

import org.json.JSONObject;

public abstract class IUser {
    private static final String TAG = IUser.class.getSimpleName();
    public static final int PLUGIN_TYPE = 1;
    /**
     * Set once by the constructor without a null check; activePermissions passes it to
     * PermissionUtil.
     */
    public Activity activity;

    public abstract void createRole(String roleJson);

    public abstract void enterGame(String roleJson);

    public abstract void login();

    public abstract void logout();

    public abstract void roleGradeUp(String roleJson);

    public abstract void switchUser();

    public IUser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike most defaults here this one does real work, so an override that skips super drops the
     * PermissionUtil call.
     */
    public void activePermissions(String json) {
        XlcwLog.privateW(TAG, "activePermissions [Unrealized] >> data:" + json);
        PermissionUtil.activePermission(this.activity, json);
    }

    /**
     * The data is only logged and then discarded before the no-argument login() runs, so a
     * subclass that needs the data must override this overload.
     */
    public void login(String data) {
        XlcwLog.privateW(TAG, "login [Unrealized] >> json:" + data);
        login();
    }

    public void tokenVerify(String data) {
        XlcwLog.privateW(TAG, "tokenVerify [Unrealized] >> json:" + data);
    }

    public void jumpToCommunity() {
        XlcwLog.privateW(TAG, "jumpToCommunity [Unrealized] >> ");
    }

    public void userDeletion() {
        XlcwLog.privateW(TAG, "userDeletion [Unrealized] >> ");
    }

    public void enterServer(String json) {
        XlcwLog.privateW(TAG, "enterServer [Unrealized] >> json:" + json);
    }

    /**
     * Reports false unless a subclass overrides it.
     */
    public boolean exitDialog() {
        XlcwLog.privateW(TAG, "exitDialog [Unrealized] >> ");
        return false;
    }

    public void realNameAuth() {
        XlcwLog.privateW(TAG, "realNameAuth [Unrealized] >> ");
    }

    public void realNameChange() {
        XlcwLog.privateW(TAG, "realNameChange [Unrealized] >> ");
    }

    public void refreshToken() {
        XlcwLog.privateW(TAG, "refreshToken [Unrealized] >> ");
    }

    public void onClickUIToSDK(String onClickUIToSDK, String json) {
        XlcwLog.privateW(TAG, "onClickUIToSDK [Unrealized] >> ");
    }

    public void openSocket() {
        XlcwLog.privateW(TAG, "openSocket [Unrealized] >> ");
    }

    public void closeSocket() {
        XlcwLog.privateW(TAG, "closeSocket [Unrealized] >> ");
    }

    /**
     * Hands back the same object unchanged, so a null argument yields null.
     */
    public JSONObject getChannelData(JSONObject jsonObject) {
        XlcwLog.privateW(TAG, "getChannelData [Unrealized] >> jsonObject:" + jsonObject);
        return jsonObject;
    }

    public void checkRealName() {
        XlcwLog.privateW(TAG, "checkRealName [Unrealized] >> ");
    }

    public void setRealNameMode(int mode) {
        XlcwLog.privateW(TAG, "setRealNameMode [Unrealized] >> mode:" + mode);
    }

    public void bindingClient(int type, String jsonString) {
        XlcwLog.privateW(TAG, "bindingClient [Unrealized] >> type:" + type + " jsonString:" + jsonString);
    }

    public void getServersList(String jsonString) {
        XlcwLog.privateW(TAG, "getServersList [Unrealized] >>  jsonString: " + jsonString);
    }

    public void getMyServerList(String jsonString) {
        XlcwLog.privateW(TAG, "getMyServerList [Unrealized] >>  jsonString: " + jsonString);
    }

    public void showBindDialog() {
        XlcwLog.privateW(TAG, "showBindDialog [Unrealized] >> ");
    }

    /**
     * Reports false unless overridden.
     */
    public boolean checkAccountBind() {
        XlcwLog.privateW(TAG, "checkAccountBind [Unrealized] >> ");
        return false;
    }

    public void showFeedback() {
        XlcwLog.privateW(TAG, "showFeedback [Unrealized] >> ");
    }
}
