/*
 * Sends a Google login request built from the provider's token and id through sendRequest, so
 * requestListener handles the reply. Provider errors are passed on unchanged as login failures.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;

import java.util.Map;

/**
 * google登录回调
 */
public class GoogleLoginCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public GoogleLoginCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        // The token goes in the second argument and the id in the fourth, the same slots that
        // Facebook and Line use.
        HttpRequest req = HttpRequestFactory.thirdLoginRequest("google", (String) entry.get("token"), null, (String) entry.get("id"), null, null, null);
        parent.handler.sendRequest(req);
    }

    @Override
    public void onResult(String errorMessage) {
        // Provider errors reach the callback through onLoginFailed, like failed login responses.
        LogUtil.logLong(errorMessage);
        if (parent.handler.loginCallback != null) {
            parent.handler.loginCallback.onLoginFailed(errorMessage);
        }
    }

    @Override
    public void onCancel() {

    }
}
