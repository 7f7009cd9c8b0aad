/*
 * Static helpers that read device, app and network details such as locale, version, network type,
 * screen size, SIM and campaign data. Several values are cached. The advertising id lives in a
 * static field. The derived unique id and the campaign come from preferences in SpUtils, and the
 * campaign is written there by InstallReferrerHelper. getUniqueId depends on getAndroidId and
 * getAdvertisingId, and getCampaign falls back to getMetaDataString. Most lookups turn failures
 * into an empty string rather than throwing.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quatetia.sdk.util.EncryptUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;

public abstract class DeviceUtils {

    /**
     * Cache filled by getGoogleAdvertisingId; once it holds a non-empty value, that value is
     * returned without asking Play services again.
     */
    public static String advertisingId;
    /**
     * Cache for getChannelName; once it is set to any non-null value, including an empty one,
     * later calls return it without reading the config again.
     */
    public static String channelName;

    public static String getLocale (Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        // Gives the locale's string form, for example "en_US".
        return cfg.locale.toString();
    }

    public static String getVersionName (Context context) {
        // Stays empty if the package lookup throws.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    public static String getVersionCode (Context context) {
        String versionCode = "";
        try {
            // The int code is turned into a string by appending it to "", so 42 becomes "42"; any
            // failure leaves "".
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getNetworkType(Context context) {
        // Only the Wi-Fi branch sets a value, so mobile data, no active network and any exception
        // all return "".
        String netType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    // 当前使用2G/3G/4G网络
                    Uri uri = Uri.parse("content://telephony/carriers/preferapn");
                    // Any exception from this query goes to the outer catch, which leaves the
                    // result empty.
                    Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (mCursor != null) {
                        try {
                            mCursor.moveToFirst();// 游标移动到第一项
                            String userStr = mCursor.getString(mCursor.getColumnIndex("user"));
                            // 只做检查，结果未使用
                            TextUtils.isEmpty(userStr);
                        } finally {
                            // The finally closes the cursor even when getString throws, for
                            // example when getColumnIndex returns -1 for a missing "user" column.
                            mCursor.close();
                        }
                    }
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    // 当前使用无线网络
                    netType = "WIFI";
                }
            }
        } catch (Exception e) {
        }
        return netType;

    }

    public static String getUniqueId(Context context) {

        // Fixed preference key that holds the derived id.
        final String key = "akljqwerlewkrjads";
        String cacheId = SpUtils.getString(key, "");
        // The id is derived only once; later calls return the stored hash even if the Android ID
        // or advertising id has changed.
        if (TextUtils.isEmpty(cacheId)) {
            String advertisingIdResult = getAdvertisingId(context);
            // MD5 of the package name, Android ID and advertising id joined together; the
            // advertising id part is "" when Play services are unavailable or the lookup fails.
            cacheId = EncryptUtil.md5(context.getPackageName() + getAndroidId(context) + advertisingIdResult);
            SpUtils.putString(key, cacheId);
        }

        return cacheId;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 获取application节点下的meta元素
    public static Bundle getMetaData(Context context) {
        // Stays null when the package is not found or the app declares no meta-data.
        Bundle metaData = null;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static String getMetaDataString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        String value = null;
        if (null != metaData) {
            value = metaData.getString(key);
        }
        // A missing key or a value that is not a String gives null from Bundle.getString, and that
        // is returned here as "".
        return null == value ? "" : value;
    }

    public static String getChannelName(Context context) {
        if (channelName != null) return channelName;
        if (TextUtils.isEmpty(channelName)) {
            channelName = SpUtils.getJsonConfigValue("customerChannelName");
        }
        return TextUtils.isEmpty(channelName) ? "" : channelName;
    }

    // Advertising id

    public static String getAdvertisingId(final Context context) {
        return getGoogleAdvertisingId(context);
    }

    public static String getGoogleAdvertisingId(final Context context) {
        // An empty cached value does not count, so Play services are queried again on each call
        // until a non-empty id is obtained.
        if (!TextUtils.isEmpty(advertisingId)) return advertisingId;

        try {
            // getAdvertisingIdInfo blocks while it contacts Play services, so callers should not
            // call this on the main thread.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } else {
                return "";
            }
        } catch (Error | Exception e) {
            LogUtil.logLong("Can't getGoogleAdvertisingId: " + e.getLocalizedMessage());
            return "";
        }

        return advertisingId;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Returns "" unless the SIM is ready; a ready SIM gives the MCC+MNC digits, for example
        // "310260".
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY)
            return "";
        String operator = tm.getSimOperator();
        if (operator == null) {
            operator = "";
        }
        return operator;
    }

    public static int isRooted() {
        String buildTags = Build.TAGS;
        // Build tags count only when both "test-keys" and "dev-keys" are present; otherwise either
        // su file path being present gives 1, and none of the three checks gives 0.
        if (buildTags != null && buildTags.contains("test-keys") && buildTags.contains("dev-keys")) {
            return 1;
        }
        if (new File("/system/app/Superuser.apk").exists()) {
            return 1;
        }
        return new File("/system/xbin/su").exists() ? 1 : 0;
    }

    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height, in pixels of the default display.
        int[] screenSize = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;
        return screenSize;
    }

    public static String getScreenResolution(Context context) {
        // 屏幕分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String width = dm.widthPixels + "";
        String height = dm.heightPixels + "";
        return width + "x" + height;
    }

    public static String getNetworkCountry(Context context) {
       String simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        return simCountryIso;
    }

    public static String getAppsFlyerCampaign() {
        return SpUtils.getString("af_campaign", "");
    }

    public static String getCampaign(Context context){
        // Reads the raw referrer that InstallReferrerHelper.readReferrer stores under this key; a
        // stored empty string is returned as is, because the fallback applies only when nothing is
        // stored.
        String campaign = SpUtils.getString("qwradslfkjalser", null);
        if (campaign == null) {
            campaign = getMetaDataString(context, "OKGAME_CAMPAIGN");
            // Falls back to the manifest's OKGAME_CAMPAIGN value, and then to "other".
            if (campaign == null || campaign.length() == 0) {
                campaign = "other";
            }
        }
        return campaign;
    }

}
