/*
 * Binds a Naver identity to the signed-in account. The provider's refresh token and token go into
 * a bind request with the current user's credentials, answered through bindResponseListener.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;
import app.util.SdkController;

import java.util.Map;

public class NaverBindCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public NaverBindCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        SdkUser user = SdkController.getInstance().getCurrentUser();
        if (user != null) {
            // The refresh token takes the fourth argument, the slot that Twitter fills with its
            // secret.
            HttpRequest req = HttpRequestFactory.thirdBindRequest(user.getAccountId(), user.getToken(), null, (String) entry.get("refreshToken"), (String) entry.get("token"), "naver");
            req.setCallback(parent.handler.bindResponseListener);
            req.start();
        } else {
            parent.handler.showMessage("User has been logged out");
        }
    }

    @Override
    public void onResult(String result) {
        // The provider's text only reaches the log; the callback gets the fixed "Naver bind
        // failed".
        LogUtil.logLong(result);
        if (parent.handler.loginCallback != null) {
            parent.handler.loginCallback.onBindFailed("Naver bind failed");
        }
    }

    @Override
    public void onCancel() {

    }
}
