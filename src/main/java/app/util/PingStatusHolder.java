/*
 * Base class exposing a public PingStatus field through a getter.
 */
package app.util;

public abstract class PingStatusHolder {

    public PingStatus status;
    public PingStatus getStatus() {
        return status;
    }
}
