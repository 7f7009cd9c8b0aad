package app.util;

/**
 * 一次 ping 命令的结果状态。
 */
public enum PingStatus {
    CMD_STATUS_SUCCESSFUL,
    /** 没有回包，或命令没能执行 */
    CMD_STATUS_FAILED
}
