/*
 * Callback that receives a ping result together with its status.
 */
package app.util;

public interface PingResultHandler {
    void handle(PingResult result, PingStatus status);
}
