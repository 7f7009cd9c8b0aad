/*
 * Runs every submitted task on one shared background thread in submission order, so reports are
 * never sent at the same time.
 */
package com.mitanix.analytics.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务: 上报与网络请求在一个单线程池里依次执行。
 */
public class ExecutorUtil {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void executor(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
