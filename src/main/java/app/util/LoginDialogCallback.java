package app.util;

/**
 * What the login dialog shows for the login module's requests: progress, results and messages.
 */
public interface LoginDialogCallback {

    void onResetMailSent();

    void onBindFailed(String message);

    void onBindSuccess(String email, String accountId);

    void onLoginFailed(String message);

    void onLoginSuccess(String email, String accountId);

    void hideProgress();

    void showProgress();

    void runOnMainThread(Runnable runnable);
}
