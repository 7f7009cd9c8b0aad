/*
 * Sends a Line login request built from the provider's token and id through sendRequest, so
 * requestListener handles the reply and sets the current user. Provider errors go to onLoginFailed
 * unchanged.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;

import java.util.Map;

/**
 * Line 登录回调
 */
public class LineLoginCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public LineLoginCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        // The token is the second argument and the id the fourth; the four other slots stay null.
        HttpRequest req = HttpRequestFactory.thirdLoginRequest("line", (String) entry.get("token"), null, (String) entry.get("id"),
                null, null, null);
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
