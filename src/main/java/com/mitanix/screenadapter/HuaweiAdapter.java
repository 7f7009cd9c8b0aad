/*
 * Detects a screen notch on Huawei devices and decides whether the app should adapt its layout to
 * it. The check calls the vendor class HwNotchSizeUtil by reflection, so the code compiles and
 * runs without it. huaWeiScreenAdaptation asks hasNotchInScreen first. Only when that is true does
 * it read the notch size and the secure setting "display_notch_status". Both reflective helpers
 * swallow every failure and return defaults, false and {0, 0}, so on devices without the class the
 * whole check yields false.
 */
package com.mitanix.screenadapter;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class HuaweiAdapter {
    /**
     * Returns true only when a notch is reported and the setting is anything but 1; a missing
     * setting reads as 0, so a notch with no setting gives true, while a stored 1 gives false.
     */
    public static boolean huaWeiScreenAdaptation(Context context) {
        if (hasNotchInScreen(context)) {
            // The size is only logged here and does not affect the returned value.
            int[] notchSize = getNotchSize(context);
            int result = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
            Log.i(ScreenAdaptation.LogTag, "" + notchSize[0] + "|" + notchSize[1] + ",mIsNotchSwitchOpen:" + result);
            return result != 1;
        }
        Log.i(ScreenAdaptation.LogTag, "不是刘海屏幕！");
        return false;
    }

    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            // Huawei notch API, only present on Huawei devices, so it is looked up by reflection
            Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = notchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored.
            Object object = method.invoke(notchSizeUtil);
            // A null result throws a NullPointerException at this toString, which the Exception
            // handler catches, leaving ret false.
            Log.e(ScreenAdaptation.LogTag, "000:" + object.toString());
            if (object != null) {
                // Upper-casing makes the match case-insensitive, so a Boolean true printing "true"
                // becomes "TRUE".
                ret = object.toString().toUpperCase().equals("TRUE");
            }
            Log.e(ScreenAdaptation.LogTag, "000:" + ret);
            return ret;
        } catch (ClassNotFoundException e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen ClassNotFoundException");
            return ret;
        } catch (NoSuchMethodException e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen NoSuchMethodException");
            return ret;
        } catch (Exception e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen Exception:" + e.getMessage());
            return ret;
        } catch (Throwable t) {
            return ret;
        }
    }

    public static int[] getNotchSize(Context context) {
        int[] ret = {0, 0};
        try {
            Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = notchSizeUtil.getMethod("getNotchSize");
            // A result that is not an int[] raises ClassCastException, caught below, giving the
            // {0, 0} default.
            return (int[]) method.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize ClassNotFoundException");
            return ret;
        } catch (NoSuchMethodException e) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize NoSuchMethodException");
            return ret;
        } catch (Exception e) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize Exception:" + e.getMessage());
            return ret;
        } catch (Throwable t) {
            return ret;
        }
    }
}
