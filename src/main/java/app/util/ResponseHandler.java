package app.util;

public interface ResponseHandler {
    /**
     * Receives a PingResult together with its PingStatus.
     */
    void handle(PingResult obj, PingStatus status);
}
