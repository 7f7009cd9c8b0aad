package app.util;

/**
 * 一次 ping 命令的结果状态。
 */
public enum PingStatus {
    CMD_STATUS_SUCCESSFUL
}
