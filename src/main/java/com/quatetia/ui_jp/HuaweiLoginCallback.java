/*
 * Turns a Huawei sign-in result into a third-party login request sent through sendRequest, so
 * requestListener handles the reply. Provider errors go to onLoginFailed unchanged.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;

import java.util.Map;

public class HuaweiLoginCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public HuaweiLoginCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        // Huawei passes its idToken in the fifth argument, where the other providers pass null,
        // and sends no id in the fourth.
        HttpRequest req = HttpRequestFactory.thirdLoginRequest("huawei", (String) entry.get("token"), null, null, (String) entry.get("idToken"), null, null);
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
