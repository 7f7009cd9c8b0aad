/*
 * Binds a Google identity to the signed-in account by sending the provider token with the current
 * user's account id and token. The reply goes to bindResponseListener, and provider errors become
 * bind failures.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;
import app.util.SdkController;

import java.util.Map;

public class GoogleBindCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public GoogleBindCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        SdkUser user = SdkController.getInstance().getCurrentUser();
        if (user != null) {
            // Only the token is sent; both provider slots before it stay null, as for Huawei.
            HttpRequest req = HttpRequestFactory.thirdBindRequest(user.getAccountId(), user.getToken(), null, null, (String) entry.get("token"), "google");
            req.setCallback(parent.handler.bindResponseListener);
            req.start();
        } else {
            // Without a current user, the failure goes through onResult(String), so the callback
            // receives onBindFailed("Not logined") instead of a toast.
            onResult("Not logined");
        }
    }

    @Override
    public void onResult(String result) {
        // Bind errors reach the callback through onBindFailed, like failed bind responses.
        LogUtil.logLong(result);
        if (parent.handler.loginCallback != null) {
            parent.handler.loginCallback.onBindFailed(result);
        }
    }

    @Override
    public void onCancel() {

    }
}
