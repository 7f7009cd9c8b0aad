package app.util;

/**
 * Callback with two separate notifications for implementers.
 */
public interface InitCallback {
    void onInitialized();

    void onCompleted();
}
