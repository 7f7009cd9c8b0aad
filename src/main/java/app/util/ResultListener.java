/*
 * Callback for a request's failure message, success response or network state.
 */
package app.util;

public interface ResultListener {
    void onFailure(String message);
    void onSuccess(String resp);
    void onResult(NetworkState state);
}
