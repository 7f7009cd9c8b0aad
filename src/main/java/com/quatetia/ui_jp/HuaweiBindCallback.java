/*
 * Binds a Huawei identity to the signed-in account. The provider token, together with the current
 * user's account id and token, becomes a bind request answered through bindResponseListener.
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
 * 华为绑定回调
 */
public class HuaweiBindCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public HuaweiBindCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        SdkUser user = SdkController.getInstance().getCurrentUser();
        if (user != null) {
            // Only the token is sent; both provider slots before it stay null, as for Google.
            HttpRequest req = HttpRequestFactory.thirdBindRequest(user.getAccountId(), user.getToken(), null, null, (String) entry.get("token"), "huawei");
            req.setCallback(parent.handler.bindResponseListener);
            req.start();
        } else {
            // Without a current user, the bind is reported as failed through onBindFailed with the
            // fixed text, not shown as a toast.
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
