/*
 * Binds a Line identity to the signed-in account by sending the provider's id, thirdTokenSecret
 * and token entries with the current user's credentials. The reply goes to bindResponseListener,
 * and provider errors become bind failures.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;
import app.util.SdkController;

import java.util.Map;

/**
 * Line绑定回调
 */
public class LineBindCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public LineBindCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        SdkUser user = SdkController.getInstance().getCurrentUser();
        if (user != null) {
            // Line fills the third and fourth provider slots with id and thirdTokenSecret, whereas
            // Facebook puts its id in the fourth.
            HttpRequest req = HttpRequestFactory.thirdBindRequest(user.getAccountId(), user.getToken(), (String) entry.get("id"), (String) entry.get("thirdTokenSecret"), (String) entry.get("token"), "line");
            req.setCallback(parent.handler.bindResponseListener);
            // The request is started directly because sendRequest would attach requestListener and
            // handle the reply as a login.
            req.start();
        } else {
            parent.handler.showMessage("User has been logged out");
        }
    }

    @Override
    public void onResult(String result) {
        // Bind failures reach the callback through onBindFailed, the same path as failed bind
        // responses.
        LogUtil.logLong(result);
        if (parent.handler.loginCallback != null) {
            parent.handler.loginCallback.onBindFailed(result);
        }
    }

    @Override
    public void onCancel() {
    }
}
