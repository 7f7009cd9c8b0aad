/*
 * Turns a Facebook sign-in result into a third-party login request and reports provider errors as
 * login failures. The request goes through sendRequest, so requestListener handles the reply and
 * sets the current user.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.LogUtil;
import app.util.PickCallback;

import java.util.Map;

public class FacebookLoginCallback implements PickCallback {

    public final LoginOptionsHandler parent;

    public FacebookLoginCallback(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Map entry) {
        // The token goes in the second argument and the id in the fourth; the other four slots
        // stay null.
        HttpRequest req = HttpRequestFactory.thirdLoginRequest("facebook", (String) entry.get("token"), null, (String) entry.get("id"), null, null, null);
        parent.handler.sendRequest(req);
    }

    @Override
    public void onResult(String errorMessage) {
        // The provider's text is wrapped as "Facebook login failed (...)" and sent through
        // onLoginFailed.
        LogUtil.logLong(errorMessage);
        if (parent.handler.loginCallback != null) {
            parent.handler.loginCallback.onLoginFailed(String.format("Facebook login failed (%s)", errorMessage));
        }
    }

    @Override
    public void onCancel() {

    }
}
