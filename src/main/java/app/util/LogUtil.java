/*
 * Logs messages at info level in 2000-character chunks, but only while debugging is on;
 * enableDebug turns it on and stores the flag through SpUtils, which logLong rereads on each call
 * while the static flag is still off.
 */
package app.util;

import android.util.Log;
import android.widget.Toast;

public abstract class LogUtil {

    public static boolean debugEnabled = false;

    public static void logLong(String msg) {
        if (!debugEnabled) {
            debugEnabled = SpUtils.getBoolean("abcdefghijklmnopqrst123");
        }
        if (debugEnabled) {
            int strLength = msg.length();
            int start = 0;
            int end = 2000;
            // At most 100 chunks are written; e.g. a 4500-character message logs 0-2000,
            // 2000-4000, then 4000-4500.
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strLength > end) {
                    Log.i("DemoSdkLog_10.0.760", msg.substring(start, end));
                    start = end;
                    end = end + 2000;
                } else {
                    Log.i("DemoSdkLog_10.0.760", msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    public static void enableDebug() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityTracker.getAppContext(), "当前appid：" + DeviceInfo.appId, Toast.LENGTH_SHORT).show();
            }
        });
        // The toast is only posted, so this flag is set before the toast appears.
        debugEnabled = true;
        SpUtils.putBoolean("abcdefghijklmnopqrst123", true);
    }
}
