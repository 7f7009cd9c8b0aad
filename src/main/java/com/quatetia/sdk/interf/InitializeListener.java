package com.quatetia.sdk.interf;

/**
 * Reports whether initialization succeeded, with an error message on failure.
 */
public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFailure(String errorMessage);
}
