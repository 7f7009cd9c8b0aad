/*
 * Default user-centre implementation that XLUserPlugin installs when the factory returns no user
 * plugin. Every method overridden here shows a long toast through tip instead of doing real work.
 * Permission requests then also continue into IUser's own handling. getChannelData hands back its
 * argument unchanged. Calls this class does not override, such as login(String) or exitDialog,
 * fall through to IUser's implementations.
 */
package com.mitanix.sdk.impl;

import android.app.Activity;
import android.widget.Toast;

import com.mitanix.sdk.IUser;
import com.mitanix.sdk.XLSDK;

import org.json.JSONObject;

/**
 * Name: com.mitanix.sdk.impl.SimpleDefaultUser
 *
 * 用户中心--调用示例
 */

public class SimpleDefaultUser extends IUser {

    public SimpleDefaultUser(Activity activity) {
        super(activity);
    }

    /**
     * Uses the activity XLSDK holds at call time, not the one given to the constructor, so the
     * toast follows whichever activity the SDK currently tracks.
     */
    private void tip(String result) {
        Toast.makeText(XLSDK.getInstance().getActivity(), result, Toast.LENGTH_LONG).show();
    }

    @Override
    public void login() {
        tip("调用[登录]接口成功!");
    }

    @Override
    public void tokenVerify(String data) {
        tip("调用[token认证]接口成功!");
    }

    @Override
    public void logout() {
        tip("调用[登出]接口成功!");
    }

    @Override
    public void switchUser() {
        tip("调用[切换帐号]接口成功!");
    }

    @Override
    public void createRole(String jsonData) {
        tip("调用[创建角色]接口成功!");
    }

    @Override
    public void enterGame(String jsonData) {
        tip("调用[进入游戏]接口成功!");
    }

    @Override
    public void roleGradeUp(String jsonData) {
        tip("调用[角色升级]接口成功!");
    }

    @Override
    public void realNameAuth() {
        tip("调用[实名认证]接口成功!");
    }

    @Override
    public void realNameChange() {
        tip("调用[更换实名认证]接口成功!");
    }

    @Override
    public void refreshToken() {
        tip("调用[刷新Token]接口成功!");
    }

    /**
     * The toast comes first and the IUser request runs after it, so the permission result callback
     * still reaches the game with this default.
     */
    @Override
    public void activePermissions(String data) {
        tip("调用[权限申请]接口成功!");
        // 权限申请不依赖渠道, 默认实现也要走 IUser 的申请并回调结果
        super.activePermissions(data);
    }

    @Override
    public void onClickUIToSDK(String type, String data) {
        tip("调用[onClickUIToSDK]接口成功!");
    }

    @Override
    public void openSocket() {
        tip("调用开启长连接接口");
    }

    @Override
    public void closeSocket() {
        tip("调用关闭长连接接口");
    }

    /**
     * Returns the very object passed in, so the caller's extra parameters pass through with no
     * channel fields added; for example, an input holding only a role id comes back holding only
     * that role id.
     */
    @Override
    public JSONObject getChannelData(JSONObject childJson) {
        tip("调用[获取渠道数据]接口成功！");
        return childJson;
    }

    /**
     * The mode value is ignored here; only the toast confirms that the call arrived.
     */
    @Override
    public void setRealNameMode(int mode) {
        tip("调用[自买量设置实名模式]接口成功！");
    }

    @Override
    public void checkRealName() {
        tip("调用[自买量检查实名状态]接口成功！");
    }

    @Override
    public void getServersList(String data) {
        tip("调用[获取区服列表]接口成功！");
    }

    @Override
    public void getMyServerList(String data) {
        tip("调用[获取我的区服列表]接口成功！");
    }
}
