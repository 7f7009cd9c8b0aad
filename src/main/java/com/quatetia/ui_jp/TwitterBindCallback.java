/*
 * Binds a Twitter identity to the signed-in account by sending the provider's id, secret and token
 * with the current user's account id and token. The reply goes to bindResponseListener, and
 * provider errors become bind failures.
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
 * Twitter绑定
 */
public class TwitterBindCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public TwitterBindCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        // With no current user no request is sent; the 24-character logout notice is short enough
        // for showMessage to use a toast.
        SdkUser user = SdkController.getInstance().getCurrentUser();
        if (user != null) {
            // Same argument layout as the Line bind, with the secret entry in place of
            // thirdTokenSecret.
            HttpRequest req = HttpRequestFactory.thirdBindRequest(user.getAccountId(), user.getToken(), (String) entry.get("id"), (String) entry.get("secret"), (String) entry.get("token"), "twitter");
            req.setCallback(parent.handler.bindResponseListener);
            req.start();
        } else {
            parent.handler.showMessage("User has been logged out");
        }
    }

    @Override
    public void onResult(String message) {
        // Provider errors reach the callback through onBindFailed with the provider's text.
        LogUtil.logLong(message);
        if (parent.handler.loginCallback != null) {
            parent.handler.loginCallback.onBindFailed(message);
        }
    }

    @Override
    public void onCancel() {

    }
}
