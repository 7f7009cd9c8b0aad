package app.util;

/**
 * Base for classes that expose one PingStatus. The value is null until a subclass assigns it.
 */
public abstract class DataHolder {

    public PingStatus data;
    public PingStatus getData() {
        return data;
    }
}
