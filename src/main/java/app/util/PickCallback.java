/*
 * Receives a pick's outcome: cancellation, or a map or string result.
 */
package app.util;

import java.util.Map;

public interface PickCallback {
    void onCancel();

    void onResult(Map result);

    void onResult(String result);
}
