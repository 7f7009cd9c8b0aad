package app.util;

public abstract class VersionInfo {
    /**
     * Returns a fixed number; edit it here to report another.
     */
    public static int getVersion() {
        return 3846;
    }
}
