package com.mitanix.screenadapter;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class HuaweiAdapter {
    /**
     * Returns true only when the device reports a notch and the "display_notch_status" setting is
     * not 1. A missing setting reads as 0, so a notched device without it returns true. Any device
     * without the notch API returns false.
     */
    public static boolean huaWeiScreenAdaptation(Context context) {
        if (hasNotchInScreen_huawei(context)) {
            // The size array is read here only for the log line below.
            int[] mNotchSize = getNotchSize_huawei(context);
            int result = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
            Log.i(ScreenAdaptation.LogTag, "" + mNotchSize[0] + "|" + mNotchSize[1] + ",mIsNotchSwitchOpen:" + result);
            return result != 1;
        }
        Log.i(ScreenAdaptation.LogTag, "不是刘海屏幕！");
        return false;
    }

    public static boolean hasNotchInScreen_huawei(Context paramContext) {
        boolean ret = false;
        try {
            // Huawei notch API, only present on Huawei devices, so it is looked up by reflection
            Class HwNotchSizeUtil = paramContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen", new Class[0]);
            Object object = get.invoke(HwNotchSizeUtil, new Object[0]);
            Log.e(ScreenAdaptation.LogTag, "000:" + object.toString());
            if (object != null) {
                // The reflected result is compared through its string form, ignoring case, so a
                // Boolean true and the string "true" both count.
                ret = object.toString().toUpperCase().equals("TRUE");
            }
            Log.e(ScreenAdaptation.LogTag, "000:" + ret);
            return ret;
        } catch (ClassNotFoundException e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen ClassNotFoundException");
            return ret;
        } catch (NoSuchMethodException e2) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen NoSuchMethodException");
            return ret;
        } catch (Exception e3) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen Exception:" + e3.getMessage());
            return ret;
        } catch (Throwable th) {
            // Every failure, Errors included, falls back to false, so callers treat the device as
            // having no notch.
            return ret;
        }
    }

    /**
     * Returns {0, 0} when the vendor class or method is absent or the call fails. Otherwise it
     * returns the array the vendor method gives.
     */
    public static int[] getNotchSize_huawei(Context paramContext) {
        int[] ret = {0, 0};
        try {
            Class HwNotchSizeUtil = paramContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize", new Class[0]);
            // A result that is not an int[] throws ClassCastException, which the Exception branch
            // turns into {0, 0}.
            return (int[]) get.invoke(HwNotchSizeUtil, new Object[0]);
        } catch (ClassNotFoundException e) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize ClassNotFoundException");
            return ret;
        } catch (NoSuchMethodException e2) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize NoSuchMethodException");
            return ret;
        } catch (Exception e3) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize Exception:" + e3.getMessage());
            return ret;
        } catch (Throwable th) {
            return ret;
        }
    }
}
