/*
 * Pushes a fresh device snapshot to Unity whenever a battery or connectivity broadcast arrives.
 * The receiver is registered with the filter from getListenerIntent. Each onReceive builds the
 * JSON from SystemInformation and adds the battery level and status. It then sends the result
 * through the SendMsgUnity given to the constructor, as an OnUpdateDeviceInfo message with code 0.
 */
package com.mitanix.best.oversea.api.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.mitanix.tools.log.XlcwLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息监听: 电量或网络变化时, 把 SystemInformation 的设备信息加上电量发给 Unity (OnUpdateDeviceInfo)。
 */
public class DeviceInfoReceiver extends BroadcastReceiver {
    private static final String TAG = "DeviceInfoReceiver";

    private final SendMsgUnity sendMsgUnity;

    public DeviceInfoReceiver(SendMsgUnity msg) {
        this.sendMsgUnity = msg;
    }

    /**
     * Both actions go in one filter, so a single registration covers both triggers.
     */
    public IntentFilter getListenerIntent() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 网络变化时电量取最近一次的电量广播 (粘性广播)
        Intent battery = Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) ? intent
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        try {
            JSONObject info = new JSONObject(new SystemInformation(context).getJSonString());
            // The sticky lookup can return null when no battery broadcast exists yet. In that case
            // the two battery fields are left out and the rest is still sent.
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Gives the level as a percent of scale using integer division. Level 45 with
                // scale 50 gives 45 * 100 / 50 = 90. A missing level with the default scale gives
                // -1 * 100 / 100 = -1.
                info.put("BatteryLevel", level * 100 / scale);
                info.put("BatteryStatus", battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
            }
            XlcwLog.protectedD(TAG, "onReceive >> " + intent.getAction());
            sendMsgUnity.CallUnity(sendMsgUnity.ToJson(FunctionConstant.OnUpdateDeviceInfo, 0, info.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
