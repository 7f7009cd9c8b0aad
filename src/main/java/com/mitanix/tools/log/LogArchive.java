/*
 * Pause hook for log archiving that only writes a gated debug log.
 */
package com.mitanix.tools.log;

/**
 * 日志归档: 日志直接写入系统日志, 暂停时无缓存需要落盘。
 */
public class LogArchive {
    public static void onPause() {
        XlcwLog.protectedD("LogArchive", "onPause >> nothing buffered");
    }
}
