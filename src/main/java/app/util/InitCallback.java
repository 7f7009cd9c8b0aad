package app.util;

/**
 * A module's callbacks: onInitialized once the ipc config is cached (ConfigManager.loadCachedConfig),
 * onLoginSuccess after each login.
 */
public interface InitCallback {
    void onInitialized();

    void onLoginSuccess();
}
