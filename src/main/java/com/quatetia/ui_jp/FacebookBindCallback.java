/*
 * Binds a Facebook identity to the signed-in account. The provider's result map becomes a bind
 * request for the current user, and the shared bindResponseListener handles the reply. A provider
 * error is reported as a bind failure.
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
 * FB绑定回调
 */
public class FacebookBindCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public FacebookBindCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        // The bind needs the current user's account id and token. With no user, nothing is sent
        // and only a short notice is shown: it has 24 characters, so showMessage uses a toast.
        SdkUser user = SdkController.getInstance().getCurrentUser();
        if (user != null) {
            // The provider's id goes in the fourth argument, the slot that Naver fills with its
            // refresh token and Twitter with its secret.
            HttpRequest req = HttpRequestFactory.thirdBindRequest(user.getAccountId(), user.getToken(), null, (String) entry.get("id"), (String) entry.get("token"), "facebook");
            req.setCallback(parent.handler.bindResponseListener);
            req.start();
        } else {
            parent.handler.showMessage("User has been logged out");
        }
    }

    @Override
    public void onResult(String result) {
        // The provider's text is kept inside "Facebook bind failed (...)" and sent through
        // onBindFailed.
        LogUtil.logLong(result);
        if (parent.handler.loginCallback != null) {
            parent.handler.loginCallback.onBindFailed(String.format("Facebook bind failed (%s)", result));
        }
    }

    @Override
    public void onCancel() {

    }
}
