package app.util;

/**
 * Hooks a tracking backend implements for SDK lifecycle and game events.
 */
public interface AnalyticsTracker2 {

    void onSdkStart();

    void onEvent(String event);

    void onRoleEvent(String event, String role);

    void onAccountSet(String userId);

    void onPairEvent(String key, String level);

    void flush();

    void onAppExit();

    void runOnMainThread(Runnable runnable);
}
