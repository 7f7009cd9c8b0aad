/*
 * Handles replies to every request started by sendRequest: logins, sign-ups, token and guest
 * logins, and password resets. On success it stores the new current user, runs LoginSuccessTask
 * and notifies loginCallback. On failure it passes the server or exception message to
 * onLoginFailed, hiding the progress indicator first when a callback is set.
 */
package com.quatetia.ui_jp;

import android.text.TextUtils;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;

import app.util.HttpCallback;
import app.util.LoginChannel;
import app.util.SdkController;
import app.util.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录回调
 */
public class LoginRequestListener implements HttpCallback {
    public final LoginFlowHandler handler;

    public LoginRequestListener(LoginFlowHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart(HttpRequest req) {
        // Shows progress for every request that reports here; each later outcome hides it again
        // when a callback is set.
        if (handler.loginCallback != null) {
            handler.loginCallback.showProgress();
        }
    }

    /**
     * Codes 200 and 40009 count as success. Any exception while handling is reported through
     * onLoginFailed with its message.
     */
    @Override
    public void onSuccess(HttpRequest req, JSONObject json) {
        try {
            int code = json.optInt("resultCode");
            if (code == 200 || code == 40009) {
                if (handler.loginCallback != null) {
                    handler.loginCallback.hideProgress();
                }
                // A password reset response only notifies onResetMailSent; the current user is left
                // unchanged.
                if (req.getEvent().equals("password-reset-request")) {
                    handler.loginCallback.onResetMailSent();
                    return;
                }
                // The reply's data object becomes the current user before LoginSuccessTask is
                // created, so the task and onLoginSuccess both work from the same user.
                JSONObject userData = json.optJSONObject("data");
                SdkUser user = new SdkUser(userData);
                SdkController.getInstance().setCurrentUser(user);

                Runnable task = new LoginSuccessTask(this,userData, user);
                // With a callback, the task is posted through it to the main thread and
                // onLoginSuccess is called straight after, possibly before the task has run.
                // Without a callback, the task runs synchronously on this thread.
                if (handler.loginCallback != null) {
                    handler.loginCallback.runOnMainThread(task);
                    handler.loginCallback.onLoginSuccess(user.getEmail(), user.getAccountId());
                } else {
                    task.run();
                }

                if (!TextUtils.isEmpty(user.getEmail())) {
                    SpUtils.putString("user_email", user.getEmail());
                }
                if (code == 40009) {
                    handler.showMessage(json.optString("message"));
                }
                // Records the channel set before the request as last_login_channel unless it is
                // Token or null.
                if (UiJpHandler.M_Login_type != LoginChannel.Token && UiJpHandler.M_Login_type != null) {
                    SpUtils.putString("last_login_channel", UiJpHandler.M_Login_type.name());
                }
            } else {
                String msg = json.optString("message");
                JSONArray errorMessages = json.optJSONArray("data");
                // A non-empty data array overrides the message with its first element.
                if (errorMessages != null && errorMessages.length() > 0) {
                    msg = errorMessages.getString(0);
                }
                if (handler.loginCallback != null) {
                    handler.loginCallback.hideProgress();
                    handler.loginCallback.onLoginFailed(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (handler.loginCallback != null) {
                handler.loginCallback.hideProgress();
                handler.loginCallback.onLoginFailed(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onError(HttpRequest req, Exception e) {
        if (handler.loginCallback != null) {
            handler.loginCallback.hideProgress();
            // Transport errors get a "Login failed " prefix; for example, a message of "timeout"
            // becomes "Login failed timeout".
            handler.loginCallback.onLoginFailed("Login failed " + e.getLocalizedMessage());
        }
    }
}
