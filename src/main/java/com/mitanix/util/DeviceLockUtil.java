/*
 * Asks a configured server whether this device is locked for the channel, and if so shows a
 * blocking dialog. init sends a signed request inside a Runnable given to ExecutorUtil. It stores
 * the answer in two volatile fields and then calls check, which posts the dialog to the activity's
 * UI thread. check can be called again later to show the dialog once the lock is known.
 */
package com.mitanix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.analytics.util.ExecutorUtil;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.tools.data.CheckUtils;
import com.mitanix.tools.log.XlcwLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道设备锁: init 向配置中的 channel_device_lock 地址查询本设备是否被锁;
 * 被锁时 check 弹出不可关闭的提示, 只能退出游戏。
 */
public class DeviceLockUtil {
    private static final String TAG = "DeviceLockUtil";

    /**
     * Written by the request Runnable and read by check, so it is volatile. It becomes true only
     * on an answer with status 0 and lock 1.
     */
    private static volatile boolean isLocked = false;
    private static volatile String lockMsg = "";

    public static void init(final Activity activity) {
        final String url = InitAllConfigInfo.getInstance().getChannelDeviceLockUrl();
        // With no valid http or https URL in the config, nothing is requested and the lock stays
        // false.
        if (!CheckUtils.checkLink(url)) {
            return;
        }
        ExecutorUtil.executor(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("game_id", XLSDK.getInstance().getGameId());
                params.put("channel_id", XLSDK.getInstance().getCurrChannel());
                params.put("uuid", XlcwAnalytics.getInstance().getUUID());
                params.put("android_id", XlcwAnalytics.getInstance().getAndroidId());
                // The timestamp is in seconds since the epoch. The sign is computed over the five
                // entries before it is added, so it covers every parameter except itself.
                params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
                params.put("sign", Md5Encrypt.createSign(params, XLSDK.getInstance().getGameSecret()));
                String response = HttpUtil.HttpPostByJson(url, new JSONObject(params).toString());
                XlcwLog.protectedD(TAG, "init >> response:" + response);
                try {
                    // {"status": 0, "data": {"lock": 1, "msg": "..."}}; 其他应答不改变锁状态
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("status", 1) == 0 && data != null) {
                        // The message is written before the flag. A thread that sees isLocked as
                        // true through the volatile read therefore also sees this message.
                        lockMsg = data.optString("msg", "");
                        isLocked = data.optInt("lock", 0) == 1;
                    }
                } catch (Exception e) {
                    XlcwLog.protectedW(TAG, "init >> " + e);
                }
                // check runs after every response, including failed or unparsable ones, but it
                // returns at once unless the device is locked.
                check(activity);
            }
        });
    }

    public static void check(final Activity activity) {
        if (!isLocked || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(lockMsg)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .show();
            }
        });
    }
}
