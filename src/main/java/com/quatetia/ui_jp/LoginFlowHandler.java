/*
 * Dialog actions reach LoginOptionsHandler through loginOptions, provider callbacks build
 * requests, and replies come back here. Logins arrive at requestListener; binds and upgrades
 * arrive at bindResponseListener. Both report to the loginCallback that
 * LoginOptionsHandler.setCallback stores. loginCallback and policyPageDialog are mutable state
 * written from LoginOptionsHandler. Every use of loginCallback in the bind listener is
 * null-checked, so a reply still updates the current user when no dialog callback is registered.
 */
package com.quatetia.ui_jp;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;

import app.util.ActivityTracker;
import app.util.LoginDialogCallback;
import app.util.LoginDialogController;
import app.util.HttpCallback;
import app.util.LoginChannel;
import app.util.LoginDialog;
import app.util.LoginFlowListener;
import app.util.ResourceUtil;
import app.util.SdkController;
import app.util.SpUtils;
import app.util.ThreadUtil;
import app.util.WebPageDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the login, policy and bind dialogs and sends every login request. LoginOptionsHandler and
 * the callbacks use its fields and methods.
 */
public class LoginFlowHandler implements LoginFlowListener {
    /**
     * Set by showPolicyPage when a web page opens and cleared by acceptPolicy, so a later policy
     * page reuses the open dialog instead of creating another.
     */
    public WebPageDialog policyPageDialog;
    public LoginDialogCallback loginCallback;

    /**
     * Handles replies to bind and account-upgrade requests. Those requests attach this listener
     * themselves instead of going through sendRequest.
     */
    public final HttpCallback bindResponseListener = new HttpCallback() {
        @Override
        public void onStart(HttpRequest req) {
            if (loginCallback != null) {
                loginCallback.showProgress();
            }
        }

        @Override
        public void onSuccess(HttpRequest req, JSONObject json) {
            try {
                int code = json.optInt("resultCode");
                // Both 200 and 40009 count as success; for 40009 the server's message is also
                // shown once the user is stored.
                if (code == 200 || code == 40009) {
                    if (loginCallback != null) {
                        loginCallback.hideProgress();
                    }
                    JSONObject userData = json.optJSONObject("data");
                    // The reply's data object replaces the current user before handleBindSuccess
                    // and onBindSuccess run.
                    SdkUser user = new SdkUser(userData);
                    SdkController.getInstance().setCurrentUser(user);
                    SdkController.getInstance().handleBindSuccess(userData);
                    if (loginCallback != null) {
                        loginCallback.onBindSuccess(user.getEmail(), user.getAccountId());
                    }
                    if (!TextUtils.isEmpty(user.getEmail())) {
                        SpUtils.putString("user_email", user.getEmail());
                    }
                    if (code == 40009) {
                        showMessage(json.optString("message"));
                    }
                    // Persists the channel that the bind methods in LoginOptionsHandler recorded
                    // as last_login_channel, which loginLastChannel later replays. Token and null
                    // are never stored.
                    if (UiJpHandler.M_Login_type != LoginChannel.Token && UiJpHandler.M_Login_type != null) {
                        SpUtils.putString("last_login_channel", UiJpHandler.M_Login_type.name());
                    }
                } else {
                    String msg = json.optString("message");
                    JSONArray errorMessages = json.optJSONArray("data");
                    // A non-empty data array overrides the top-level message with its first
                    // element. For example, {message:"x", data:["y"]} reports "y".
                    if (errorMessages != null && errorMessages.length() > 0) {
                        msg = errorMessages.getString(0);
                    }
                    if (loginCallback != null) {
                        loginCallback.hideProgress();
                        loginCallback.onBindFailed(msg);
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the reply hides the progress indicator and becomes
                // a bind failure carrying the exception's message.
                e.printStackTrace();
                if (loginCallback != null) {
                    loginCallback.hideProgress();
                    loginCallback.onBindFailed(e.getLocalizedMessage());
                }
            }
        }

        @Override
        public void onError(HttpRequest req, Exception e) {
            if (loginCallback != null) {
                loginCallback.hideProgress();
                // Transport errors are reported as bind failures with the bare localized message,
                // without the prefix that login errors get.
                loginCallback.onBindFailed(e.getLocalizedMessage());
            }
        }
    };
    public final HttpCallback requestListener = new LoginRequestListener(this);

    @Override
    public boolean hasBoundAccount() {
        // True only when a current user exists and has an email or a third-party type;
        // LoginOptionsHandler repeats the same check.
        SdkUser user = SdkController.getInstance().getCurrentUser();
        return user != null && (!TextUtils.isEmpty(user.getEmail()) || !TextUtils.isEmpty(user.getThirdType()));
    }

    public final LoginDialogController loginOptions = new LoginOptionsHandler(this);

    @Override
    public void showBindDialog() {
        LoginDialog.showBindDialog(ActivityTracker.getTopActivity(), loginOptions);
    }

    @Override
    public void showLoginView() {
        // The policy dialog appears unless isClosePolicyHtml is "1" or the stored policyVersion
        // equals the configured one. For example, config "3" with nothing stored gives
        // "3".equals(null), which is false, so the policy dialog shows.
        if (!"1".equals(SpUtils.getJsonConfigValue("isClosePolicyHtml")) && !SpUtils.getJsonConfigValue("policyVersion").equals(SpUtils.getString("policyVersion", null))) {
            LoginDialog.showPolicyDialog(ActivityTracker.getTopActivity(), loginOptions);
        } else {
            LoginDialog.showLoginDialog(ActivityTracker.getTopActivity(), loginOptions, true);
        }
    }

    @Override
    public void showAccountCenter() {
        LoginDialog.showLoggedInDialog(ActivityTracker.getTopActivity(), loginOptions);
    }

    /**
     * Posts to the main thread. Messages of 30 characters or more get a dialog on the top
     * activity; shorter ones get a short toast using the application context. For example, "User
     * has been logged out" has 24 characters and becomes a toast.
     */
    public final void showMessage(final String message) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = ActivityTracker.getAppContext();
                if (message.length() >= 30) {
                    showDialog(ActivityTracker.getTopActivity(), message);
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The OK button only dismisses the dialog. The window background comes from a drawable looked
     * up by name, and this step is skipped when the dialog has no window.
     */
    public final void showDialog(Context context, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(ResourceUtil.getDrawable(context, "quatetia_white_round_grey_border_bg"));
        }
        dialog.show();
    }


    /**
     * Null requests are ignored. Every request sent here reports to requestListener, not to
     * bindResponseListener.
     */
    public final void sendRequest(HttpRequest req) {
        if (req != null) {
            req.setCallback(requestListener);
            req.start();
        }
    }
}
