/*
 * Placeholder push channel whose init only writes a gated debug log with the platform, so it needs
 * no Activity and shows nothing on screen.
 */
package com.mitanix.sdk.impl;

import android.app.Application;

import com.mitanix.sdk.IPush;
import com.mitanix.tools.log.XlcwLog;

/**
 * Name: com.mitanix.sdk.impl.SimpleDefaultPush
 *
 * 推送--调用示例 (没有 Activity, 只记日志)
 */

public class SimpleDefaultPush implements IPush {

    @Override
    public void init(Application context, String platform) {
        XlcwLog.protectedD("SimpleDefaultPush", "调用[推送初始化]接口成功! platform:" + platform);
    }
}
