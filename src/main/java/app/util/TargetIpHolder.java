package app.util;

/**
 * 保存数据的基类
 */
public abstract class TargetIpHolder extends PingStatusHolder {
    /**
     * Public and mutable; the constructor only stores the given string.
     */
    public String value;
    public TargetIpHolder(String value) {
        this.value = value;
    }
}
