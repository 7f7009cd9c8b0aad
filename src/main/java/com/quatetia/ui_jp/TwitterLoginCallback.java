/*
 * Sends a Twitter login request built from the provider's token, id and secret through
 * sendRequest, so requestListener handles the reply. Provider errors go to onLoginFailed
 * unchanged.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;

import java.util.Map;

/**
 * twitter登录回调
 */
public class TwitterLoginCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public TwitterLoginCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        // Twitter is the only login that fills the sixth argument, with its secret; the id goes in
        // the fourth, as for Facebook, Google and Line.
        HttpRequest req = HttpRequestFactory.thirdLoginRequest("twitter", (String) entry.get("token"), null, (String) entry.get("id"),
                null, (String) entry.get("secret"), null);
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
