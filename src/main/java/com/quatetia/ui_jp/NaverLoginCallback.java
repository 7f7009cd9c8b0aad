/*
 * Sends a Naver login request built from the provider's token and refresh token through
 * sendRequest, so requestListener handles the reply. Provider errors are reported as a fixed login
 * failure.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;

import java.util.Map;

/**
 * Naver登录回调
 */
public class NaverLoginCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public NaverLoginCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        // Naver is the only login that fills the third argument, with its refresh token, and it
        // sends no id.
        HttpRequest req = HttpRequestFactory.thirdLoginRequest("naver", (String) entry.get("token"), (String) entry.get("refreshToken"), null, null, null, null);
        parent.handler.sendRequest(req);
    }

    @Override
    public void onResult(String errorMessage) {
        // The provider's text is only logged; the callback gets the fixed "Naver login failed".
        LogUtil.logLong(errorMessage);
        if (parent.handler.loginCallback != null) {
            parent.handler.loginCallback.onLoginFailed("Naver login failed");
        }
    }

    @Override
    public void onCancel() {

    }
}
