/*
 * Collects device identifiers and app and channel info, and posts JSON reports to the configured
 * XL_DATA_URL. initDeviceInfo, called from start or lazily from reportStep, keeps the application
 * context, a UUID saved in SharedPreferences and the ANDROID_ID; later getters and reports read
 * these fields. Each report puts the caller's JSON data, with the base info added by
 * getBaseJsonObject, into a body with the table name and a seconds timestamp, and hands it to
 * ReportSender. Table names come from TableName, set up from the game id on first use.
 */
package com.mitanix.analytics;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mitanix.analytics.config.TableName;
import com.mitanix.analytics.report.ReportSender;
import com.mitanix.sdk.Constants;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.log.XlcwLog;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 自有统计: 设备信息与设备 UUID, 以及发往 XL_DATA_URL 的步骤、事件和设备上报。
 */
public class XlcwAnalytics {
    private static final String TAG = "XlcwAnalytics";
    private static final String SP_NAME = "xlcw_analytics";
    /**
     * Key under which the UUID is saved in the "xlcw_analytics" preferences.
     */
    private static final String SP_UUID = "uuid";
    private static XlcwAnalytics instance;

    private Context context;
    /**
     * Empty until initDeviceInfo runs, so reports sent earlier carry an empty uuid and android_id.
     */
    private String uuid = "";
    private String androidId = "";
    private String openId = "";

    public static XlcwAnalytics getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new XlcwAnalytics();
        }
        return instance;
    }

    private XlcwAnalytics() {
    }

    /** 初始化完成后开始统计 */
    public void start(Context context) {
        // Only loads device info and logs the UUID; nothing is sent.
        initDeviceInfo(context);
        XlcwLog.protectedD(TAG, "start >> uuid:" + uuid);
    }

    /** 读取设备信息; 设备 UUID 首次生成后保存在本地 */
    public void initDeviceInfo(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept so that the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        SharedPreferences sp = this.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        uuid = sp.getString(SP_UUID, "");
        // Generated only when nothing is saved yet, and stored with apply, so the same UUID is
        // read back on later runs until the app's data is cleared.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(SP_UUID, uuid).apply();
        }
        String id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is stored as an empty string.
        androidId = id == null ? "" : id;
    }

    public String getUUID() {
        return uuid;
    }

    public String getOS() {
        return "android";
    }

    /** 只在配置 XL_DATA_ISIMEI=1 且有电话权限时读取, 新系统不再给出时为空 */
    public String getImei() {
        Context ctx = context();
        // Returns an empty string if there is no context, the config value is not "1", or the
        // phone-state permission is missing.
        if (ctx == null || !"1".equals(XLSDK.getInstance().getValueByKey(Constants.XLDATAISIMEI))
                || ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // Any exception here, such as the one newer systems throw for this call, gives an
            // empty string.
            String imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidId() {
        return androidId;
    }

    /** 没有接入移动安全联盟的 OAID 服务, 为空 */
    public String getOaid() {
        return "";
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** wlan0 的硬件地址; 系统不给出时为 02:00:00:00:00:00 */
    public String getLocalMacAddress() {
        try {
            // Looks for the interface named wlan0 that has a 6-byte hardware address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equals(ni.getName()) && mac != null && mac.length == 6) {
                    // %02x prints a negative byte as its unsigned value, so bytes {-86, 27, …}
                    // start "aa:1b".
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception e) {
            XlcwLog.protectedW(TAG, "getLocalMacAddress >> " + e);
        }
        // Also returned after an exception or when no wlan0 interface matches.
        return "02:00:00:00:00:00";
    }

    /** 当前网络类型: WIFI / MOBILE / ..., 无网络时为 NONE */
    public String getNetworkInfo() {
        Context ctx = context();
        if (ctx == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The name comes from NetworkInfo.getTypeName, such as "WIFI" or "MOBILE"; an active
        // network that is not connected counts as NONE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public void setOpenId(String openId) {
        // Null becomes an empty string, so the openid field is always a string.
        this.openId = openId == null ? "" : openId;
    }

    /** 在传入的 JSON 上加上设备与包信息, 返回同一个对象 */
    public JSONObject getBaseJsonObject(JSONObject jsonObject) {
        // Puts the fields into the caller's object and returns that same object; keys the caller
        // already set with these names, such as "uuid", are overwritten.
        try {
            jsonObject.put("uuid", uuid);
            jsonObject.put("os", getOS());
            jsonObject.put("android_id", androidId);
            jsonObject.put("oaid", getOaid());
            jsonObject.put("device", getDeviceModel());
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("network", getNetworkInfo());
            jsonObject.put("app_id", XLSDK.getInstance().getGameId());
            jsonObject.put("channel_id", XLSDK.getInstance().getCurrChannel());
            jsonObject.put("sub_channel_id", XLSDK.getInstance().getCCHID());
            jsonObject.put("app_version_name", AppPackageInfo.getVersionName());
            jsonObject.put("app_version_code", AppPackageInfo.getVersionCode());
            jsonObject.put("openid", openId);
        } catch (JSONException e) {
            // On an error, the fields already put stay in place and the object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /** 设备 (角色) 信息上报到设备表 */
    public void reportDeviceInfo(String jsonData) {
        report(table().DEVICE, jsonData);
    }

    /** 游戏事件上报到步骤表 */
    public void gameEvent(String jsonData) {
        report(table().STEP_POINT, jsonData);
    }

    /**
     * If start has not run, this sets up device info from the given context first. eventId 3 sends
     * data {"event_id":3} plus the base fields.
     */
    void reportStep(Context context, int eventId) {
        if (context != null && this.context == null) {
            initDeviceInfo(context);
        }
        report(table().STEP_POINT, "{\"event_id\":" + eventId + "}");
    }

    private Context context() {
        // Falls back to the SDK's activity when initDeviceInfo has not run; uuid and android_id
        // then stay empty.
        return context != null ? context : XLSDK.getInstance().getActivity();
    }

    private TableName.GameTable table() {
        // TableName is set up once from the game id, with a null game id treated as an empty
        // string.
        if (TableName.getGameTable() == null) {
            String gameId = XLSDK.getInstance().getGameId();
            TableName.init(gameId == null ? "" : gameId);
        }
        return TableName.getGameTable();
    }

    /** {"table", "time", "data": 传入数据加上基础信息}; 没有上报地址或数据不是 JSON 时不报 */
    private void report(String table, String jsonData) {
        String url = XLSDK.getInstance().getValueByKey(Constants.XLDATAURL);
        Context ctx = context();
        // Without a context or a report URL, the report is dropped and only a warning is logged.
        if (ctx == null || url == null || url.isEmpty()) {
            XlcwLog.protectedW(TAG, "report >> skipped, table:" + table);
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("table", table);
            // Milliseconds divided down to whole seconds; 12,345 ms gives 12.
            body.put("time", System.currentTimeMillis() / 1000);
            // Text that is not a JSON object throws here, is caught below, and nothing is sent.
            body.put("data", getBaseJsonObject(new JSONObject(jsonData)));
            // ReportSender handles delivery of the serialized body.
            ReportSender.report(ctx, url, body.toString());
        } catch (JSONException e) {
            XlcwLog.protectedE(TAG, "report >> bad data:" + jsonData);
        }
    }
}
