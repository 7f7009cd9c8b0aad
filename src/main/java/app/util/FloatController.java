package app.util;

/**
 * Implementers must supply every method. getListener returns void, so callers get nothing back
 * from it.
 */
public interface FloatController {
    String getStatusText();

    void start();

    void stop();

    void release();

    String getName();

    void showOverlay();

    void hideOverlay();

    void clearCache();

    boolean isActive();

    void pause();

    boolean isEnabled();

    boolean isReady();

    void resume();

    void reset();

    void getListener();

    void finish();

    boolean isConnected();

    void connect();

    void setLevel(int level);

    void onPayload(LoginDialogCallback tracker);

    void post(Runnable task);

    void log(String msg);

    void track(String event, String props);

    void report(boolean success, String env, String ex);

    void dismiss();

    void open();

    void load();

    void save();

    void refreshState();

    boolean canSend();

    boolean hasData();

    int getCount();

    void update();

    boolean isBusy();
}
