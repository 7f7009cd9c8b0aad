package app.util;

/**
 * 保存数据的基类
 */
public abstract class StringHolder extends DataHolder {
    /**
     * Public and mutable; the constructor only stores the given string.
     */
    public String value;
    public StringHolder(String value) {
        this.value = value;
    }
}
