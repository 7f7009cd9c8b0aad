/*
 * Collects device, app, network, locale and identifier values into one map for callers to send or
 * store. Every context-dependent value is read through ActivityTracker.getAppContext(), so that
 * context must be available before getDeviceInfo is called. The static session fields can be
 * written by other code.
 */
package app.util;

import android.os.Build;

import java.util.HashMap;
import java.util.UUID;

/**
 * 设备信息收集
 */
public abstract class DeviceInfo {
    /**
     * Public mutable session values start empty; getDeviceInfo does not read them.
     */
    public static String accountId = "";
    public static String roleId = "";
    public static String roleName = "";
    public static String serverName = "";
    public static String appId = "";
    public static String token = "";
    public static String serverId = "";
    /**
     * Generated once when the class is initialized, so every getDeviceInfo call in one process
     * reports the same requestId.
     */
    public static final String requestId = UUID.randomUUID().toString();
    /**
     * 获取设备信息
     */
    public static HashMap getDeviceInfo(){
        HashMap data = new HashMap();
        data.put("model", android.os.Build.MODEL);  // 手机型号
        // The imei key is filled from DeviceUtils.getAdvertisingId, not from a device IMEI.
        data.put("imei", DeviceUtils.getAdvertisingId(ActivityTracker.getAppContext()));
        data.put("androidid", DeviceUtils.getAndroidId(ActivityTracker.getAppContext()));   // androidId
        // 版本信息
        data.put("appVersionCode", DeviceUtils.getVersionCode(ActivityTracker.getAppContext()));
        data.put("appVersionName", DeviceUtils.getVersionName(ActivityTracker.getAppContext()));
        data.put("sysVersionCode", Build.VERSION.SDK_INT + "");
        data.put("sysVersionName",Build.VERSION.RELEASE);
        // 语言
        data.put("language", DeviceUtils.getLocale(ActivityTracker.getAppContext()));
        data.put("screenSize", DeviceUtils.getScreenResolution(ActivityTracker.getAppContext()));// 屏幕尺寸
        data.put("package", ActivityTracker.getAppContext().getPackageName());   // 包名
        data.put("gid", "0");
        data.put("campaign", DeviceUtils.getCampaign(ActivityTracker.getAppContext()));
        data.put("af_campaign", DeviceUtils.getAppsFlyerCampaign());
        data.put("netType", DeviceUtils.getNetworkType(ActivityTracker.getAppContext()));    // 网络类型
        data.put("phoneMnc", DeviceUtils.getSimOperator(ActivityTracker.getAppContext()));   // 运营商编号
        // 国家码
        data.put("countryCode", DeviceUtils.getNetworkCountry(ActivityTracker.getAppContext()));
        data.put("platform", "android");
        data.put("channel", DeviceUtils.getChannelName(ActivityTracker.getAppContext()));   // 渠道
        data.put("customerId", DeviceUtils.getUniqueId(ActivityTracker.getAppContext()));
        data.put("versionType", "quatetia");
        // isRooted is turned into the string true or false, while simulatorVersion is stored as
        // whatever isSimulator returns.
        data.put("isRooted", String.valueOf(DeviceUtils.isRooted()));
        data.put("sdkVersion", "10.0.760");
        data.put("gpsToken", SpUtils.getString("play_game_service_token", ""));
        data.put("requestId", requestId);
        data.put("deviceBrand", Build.BRAND);
        data.put("simulatorVersion", SimulatorDetector.getInstance().isSimulator(ActivityTracker.getAppContext()));
        return data;
    }

}
