/*
 * Implements the dialog controller. Each login or bind choice records the channel in
 * UiJpHandler.M_Login_type, then hands a fresh callback to the provider that ConfigManager looks
 * up by name. Guest, password, token and sign-up choices send a request directly instead. Login
 * requests go through handler.sendRequest to requestListener, while bind and upgrade requests
 * attach bindResponseListener themselves. The handler's loginCallback and policyPageDialog are
 * written here, and pendingLoginAction holds one action between showLoggedIn and runPendingAction.
 */
package com.quatetia.ui_jp;

import android.text.TextUtils;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.quatetia.sdk.util.UtilActivity;

import app.util.ActivityTracker;
import app.util.LoginDialogCallback;
import app.util.ConfigManager;
import app.util.LoginDialogController;
import app.util.LogUtil;
import app.util.LoginChannel;
import app.util.LoginDialog;
import app.util.LoginSuccessPopup;
import app.util.ResourceUtil;
import app.util.SdkController;
import app.util.SpUtils;
import app.util.ThreadUtil;
import app.util.WebPageDialog;

/**
 * 登录选项
 */
public class LoginOptionsHandler implements LoginDialogController {
    public final LoginFlowHandler handler;
    /**
     * Set by showLoggedIn and run at most once by runPendingAction, which clears it.
     */
    public Runnable pendingLoginAction;

    public LoginOptionsHandler(LoginFlowHandler handler) {
        this.handler = handler;
    }

    @Override
    public String getAccountType() {
        SdkUser user = SdkController.getInstance().getCurrentUser();
        if (user != null) {
            // Email accounts report "email"; otherwise the stored third-party type is returned as
            // is, even when it is empty.
            return TextUtils.isEmpty(user.getEmail()) ? user.getThirdType() : "email";
        } else {
            return "Unknown";
        }
    }

    @Override
    public String getLastAccountText() {
        // Uses the saved user from restoreLastUser, not the current user. The label is the
        // localized account string followed by the account id.
        SdkUser user = SdkController.getInstance().restoreLastUser();
        if (user != null) {
            return String.format("%s: %s",
                    ActivityTracker.getAppContext().getString(ResourceUtil.getString(ActivityTracker.getAppContext(), "account")),
                    user.getAccountId());
        }
        return "Account Not found";
    }

    @Override
    public int loginLastChannel() {
        // Returns 1 once a provider login or guest request has been started, 0 for LEAD_CODE and
        // -1 otherwise. For example, a stored "Google" calls loginGoogle and returns 1 before the
        // login has finished.
        String channelName = SpUtils.getString("last_login_channel", "");
        // Only an empty or Token channel shows the "Error continuing..." message; PC or an unknown
        // name returns -1 without one.
        if (!TextUtils.isEmpty(channelName) && !channelName.equals(LoginChannel.Token.name())) {
            try {
                // An unrecognised stored name makes valueOf throw. The catch also covers
                // exceptions from the login calls, and both cases give -1.
                LoginChannel channel = LoginChannel.valueOf(channelName);
                switch (channel) {
                    case Fb:
                        loginFacebook();
                        break;
                    case Guest:
                        loginGuest();
                        break;
                    case PC:
                    case Token:
                        return -1;
                    case Naver:
                        loginNaver();
                        break;
                    case Google:
                        loginGoogle();
                        break;
                    case Huawei:
                        loginHuawei();
                        break;
                    case Line:
                        loginLine();
                        break;
                    case Twitter:
                        loginTwitter();
                        break;
                    case LEAD_CODE:
                        return 0;
                }
            } catch (Exception e) {
                return -1;
            }
            return 1;
        }
        handler.showMessage("Error continuing...");
        return -1;
    }

    @Override
    public void bindGoogle() {
        // The channel is recorded before the provider runs, so the response listener can persist
        // it as last_login_channel after success.
        UiJpHandler.M_Login_type = LoginChannel.Google;
        // Login and bind for a provider use the same provider entry. Only the callback differs,
        // and it decides whether a login or a bind request follows.
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.GoogleLogin.name()).login(ActivityTracker.getTopActivity(), new GoogleBindCallback(this));
    }

    @Override
    public void loginGoogle() {
        UiJpHandler.M_Login_type = LoginChannel.Google;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.GoogleLogin.name()).login(ActivityTracker.getTopActivity(), new GoogleLoginCallback(this));
    }

    @Override
    public boolean hasBoundAccount() {
        SdkUser user = SdkController.getInstance().getCurrentUser();
        return user != null && (!TextUtils.isEmpty(user.getEmail()) || !TextUtils.isEmpty(user.getThirdType()));
    }

    @Override
    public boolean isGoogleEnabled() {
        // Each enabled check reads the JSON config; Google only needs a non-empty googleId.
        return !TextUtils.isEmpty(SpUtils.getJsonConfigValue("googleId"));
    }

    @Override
    public void bindNaver() {
        UiJpHandler.M_Login_type = LoginChannel.Naver;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.NaverLogin.name()).login(ActivityTracker.getTopActivity(), new NaverBindCallback(this));
    }

    @Override
    public void bindLine() {
        UiJpHandler.M_Login_type = LoginChannel.Line;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.LineLogin.name()).login(ActivityTracker.getTopActivity(), new LineBindCallback(this));
    }

    @Override
    public void loginLine() {
        UiJpHandler.M_Login_type = LoginChannel.Line;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.LineLogin.name()).login(ActivityTracker.getTopActivity(), new LineLoginCallback(this));
    }

    @Override
    public void loginHuawei() {
        UiJpHandler.M_Login_type = LoginChannel.Huawei;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.HwLogin.name()).login(ActivityTracker.getTopActivity(), new HuaweiLoginCallback(this));
    }

    @Override
    public void bindHuawei() {
        UiJpHandler.M_Login_type = LoginChannel.Huawei;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.HwLogin.name()).login(ActivityTracker.getTopActivity(), new HuaweiBindCallback(this));
    }

    @Override
    public boolean isHuaweiEnabled() {
        // Huawei is switched on only by isOpenHwLogin equal to "1", ignoring case.
        return "1".equalsIgnoreCase(SpUtils.getJsonConfigValue("isOpenHwLogin"));
    }

    @Override
    public boolean isNaverEnabled() {
        // Naver needs a naverId and stays off when disableNaverLogin is "1".
        return !TextUtils.isEmpty(SpUtils.getJsonConfigValue("naverId")) && !"1".equals(SpUtils.getJsonConfigValue("disableNaverLogin"));
    }

    @Override
    public void loginNaver() {
        UiJpHandler.M_Login_type = LoginChannel.Naver;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.NaverLogin.name()).login(ActivityTracker.getTopActivity(), new NaverLoginCallback(this));
    }

    @Override
    public void loginTwitter() {
        UiJpHandler.M_Login_type = LoginChannel.Twitter;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.TwitterLogin.name()).login(ActivityTracker.getTopActivity(), new TwitterLoginCallback(this));
    }

    @Override
    public void bindTwitter() {
        UiJpHandler.M_Login_type = LoginChannel.Twitter;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.TwitterLogin.name()).login(ActivityTracker.getTopActivity(), new TwitterBindCallback(this));
    }

    @Override
    public boolean isTwitterEnabled() {
        // Twitter needs both the key and the secret; either one being empty disables it.
        return !TextUtils.isEmpty(SpUtils.getJsonConfigValue("twitterKey")) && !TextUtils.isEmpty(SpUtils.getJsonConfigValue("twitterSecret"));
    }

    @Override
    public void loginFacebook() {
        UiJpHandler.M_Login_type = LoginChannel.Fb;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.FBLogin.name()).login(ActivityTracker.getTopActivity(), new FacebookLoginCallback(this));
    }

    @Override
    public void bindFacebook() {
        UiJpHandler.M_Login_type = LoginChannel.Fb;
        ConfigManager.getInstance().getLoginProvider(UtilActivity.LoginType.FBLogin.name()).login(ActivityTracker.getTopActivity(), new FacebookBindCallback(this));
    }

    @Override
    public boolean isLineEnabled() {
        return !TextUtils.isEmpty(SpUtils.getJsonConfigValue("lineChannelid"));
    }

    @Override
    public void showLoginDialog() {
        // Passes false where LoginFlowHandler.showLoginView passes true for the same dialog.
        LoginDialog.showLoginDialog(ActivityTracker.getTopActivity(), handler.loginOptions, false);
    }

    @Override
    public void signIn(String account, String password) {
        // Password sign-in records the PC channel, which loginLastChannel later declines to
        // replay.
        UiJpHandler.M_Login_type = LoginChannel.PC;
        SdkController.getInstance().reportTrackingStep("step_press_normal_login_btn");
        handler.sendRequest(HttpRequestFactory.signinRequest(account, password));
    }

    /**
     * Runs once the policy is accepted. It closes any open web view and stores the configured
     * version, so showLoginView then shows the login dialog.
     */
    @Override
    public void acceptPolicy() {
        if (handler.policyPageDialog != null) {
            handler.policyPageDialog.destroy();
            handler.policyPageDialog = null;
        }
        SpUtils.putString("policyVersion", SpUtils.getJsonConfigValue("policyVersion"));
        handler.showLoginView();
    }

    @Override
    public boolean isFacebookEnabled() {
        return !TextUtils.isEmpty(SpUtils.getJsonConfigValue("FBid"));
    }

    @Override
    public void loginGuest() {
        UiJpHandler.M_Login_type = LoginChannel.Guest;
        // Guest login has no provider step; the request goes straight to requestListener.
        handler.sendRequest(HttpRequestFactory.guestRequest());
    }

    @Override
    public void showPolicyPage(int level) {
        // Level 1 opens the user-protection page; any other level, such as 0 or 2, opens the
        // privacy page. Each URL comes from config and falls back to a built-in default when
        // empty.
        if (level == 1) {
            String userProtectUrl = SpUtils.getJsonConfigValue("userProtectHtml");
            if (TextUtils.isEmpty(userProtectUrl)) {
                userProtectUrl = "https://cdn.vendor.example/html/kr/user-protect.html";
            }
            // An open policy dialog is reused by loading the new URL into it, so switching pages
            // does not stack dialogs; acceptPolicy destroys and clears it.
            if (handler.policyPageDialog == null) {
                handler.policyPageDialog = WebPageDialog.showWebView(ActivityTracker.getTopActivity(), userProtectUrl);
            } else {
                handler.policyPageDialog.showUrl(userProtectUrl);
            }
        } else {
            String privacyUrl = SpUtils.getJsonConfigValue("privacyPolicyHtml");
            if (TextUtils.isEmpty(privacyUrl)) {
                privacyUrl = "https://cdn.vendor.example/html/kr/privacy-policy.html";
            }
            if (handler.policyPageDialog == null) {
                handler.policyPageDialog = WebPageDialog.showWebView(ActivityTracker.getTopActivity(), privacyUrl);
            } else {
                handler.policyPageDialog.showUrl(privacyUrl);
            }
        }
    }

    @Override
    public void setCallback(LoginDialogCallback listener) {
        // Stored on the shared handler, so every listener and provider callback reports to the
        // latest callback; a new call replaces the previous one.
        handler.loginCallback = listener;
    }

    @Override
    public void showLoggedIn(Runnable runnable) {
        LogUtil.logLong("show logined view");
        // The action is kept even when the dialog is shown, so it runs later when runPendingAction
        // is called. A second call before then replaces the earlier action.
        pendingLoginAction = runnable;
        // An account that already has an email or a third-party type skips the dialog and runs the
        // action at once.
        if (hasBoundAccount()) {
            runPendingAction();
        } else {
            LoginDialog.showLoggedInDialog(ActivityTracker.getTopActivity(), handler.loginOptions);
        }
    }

    @Override
    public void runPendingAction() {
        if (pendingLoginAction != null) {
            // The action is posted to a background thread and then cleared, so repeated calls run
            // it only once. With no action stored, the call does nothing.
            ThreadUtil.runInBackground(pendingLoginAction);
            pendingLoginAction = null;
        }
    }

    @Override
    public void loginLastUser() {
        // With no saved user this falls back to a guest login; otherwise it logs in with the saved
        // account id and token.
        SdkUser user = SdkController.getInstance().restoreLastUser();
        if (user == null) {
            UiJpHandler.M_Login_type = LoginChannel.Guest;
            handler.sendRequest(HttpRequestFactory.guestRequest());
        } else {
            // M_Login_type is not changed on this path, so the channel persisted after success is
            // whatever an earlier choice left, or nothing while it is still null.
            handler.sendRequest(HttpRequestFactory.tokenRequest(user.getAccountId(), user.getToken()));
        }
    }

    @Override
    public void showLoginSuccess() {
        LoginSuccessPopup.show(ActivityTracker.getTopActivity());
    }

    @Override
    public void requestPasswordReset(String account) {
        // Two fixed account values act as debug switches and send no request: a prefix turns on
        // debug logging, and one exact address opens the trace page on the main thread.
        if (account.startsWith("abcdexample")) {
            LogUtil.enableDebug();
        } else if (account.equals("debugcdn@mail.example")) {
            LogUtil.logLong("debug");
            ThreadUtil.runOnMainThread(new TracePageTask(this));
        } else {
            // Any other account sends a reset request, whose reply reaches onResetMailSent through
            // requestListener.
            handler.sendRequest(HttpRequestFactory.passwordResetRequest(account));
        }
    }

    @Override
    public void signUp(boolean needUpgrade, String account, String password) {
        UiJpHandler.M_Login_type = LoginChannel.PC;
        SdkController.getInstance().reportTrackingStep("step_press_register_login_btn");
        // Upgrading attaches credentials to the current account. Without a current user the call
        // returns without sending anything or notifying the callback.
        if (needUpgrade) {
            SdkUser user = SdkController.getInstance().getCurrentUser();
            if (user == null) {
                return;
            }
            // Sends the current account id and token together with the new account and password.
            HttpRequest req = HttpRequestFactory.upgradeRequest(user.getAccountId(), user.getToken(), account, password);
            // Reports to bindResponseListener, so the upgrade is handled as a bind rather than a
            // new login.
            req.setCallback(handler.bindResponseListener);
            req.start();
        } else {
            // A plain sign-up is a new login and reaches requestListener via sendRequest.
            handler.sendRequest(HttpRequestFactory.signupRequest(account, password));
        }
    }

}
