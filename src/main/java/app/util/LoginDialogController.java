package app.util;

/**
 * What the login dialog asks of the login module: sign-in and bind for each channel, which
 * channels are on, the account texts, the policy pages.
 */
public interface LoginDialogController {
    String getLastAccountText();

    void loginLine();

    void bindTwitter();

    void loginTwitter();

    String getAccountType();

    void bindLine();

    void bindNaver();

    void bindGoogle();

    boolean isGoogleEnabled();

    void loginHuawei();

    boolean isTwitterEnabled();

    boolean isLineEnabled();

    void loginNaver();

    void showLoginDialog();

    void bindFacebook();

    void loginGuest();

    boolean hasBoundAccount();

    void loginGoogle();

    void showPolicyPage(int level);

    void setCallback(LoginDialogCallback callback);

    void showLoggedIn(Runnable task);

    void requestPasswordReset(String account);

    void signIn(String account, String password);

    void signUp(boolean needUpgrade, String account, String password);

    void loginFacebook();

    void acceptPolicy();

    void showLoginSuccess();

    void loginLastUser();

    void bindHuawei();

    boolean isHuaweiEnabled();

    boolean isNaverEnabled();

    int loginLastChannel();

    void runPendingAction();

    boolean isFacebookEnabled();
}
