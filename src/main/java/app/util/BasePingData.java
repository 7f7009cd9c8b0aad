/*
 * Holds the destination IP and timestamp shared by diagnostic records.
 */
package app.util;

/**
 * 一条诊断记录的公共部分：目标地址和时间。
 */
public abstract class BasePingData {
    public String dstIp;
    public long timestamp;
}
