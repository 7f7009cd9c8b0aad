/*
 * Gathers screen geometry for the game: whether there is a notch and its height, the status bar
 * height, whether a navigation bar takes space, and the rotation. init writes the notch result
 * into the ScreenAdapterParams singleton. getNotchInfo calls init first and then reads the result
 * back, so its JSON follows the current window. Before the decor view is attached the root insets
 * are null, and the screen is reported as having no notch.
 */
package com.mitanix.screenadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏幕适配: 状态栏、导航栏、旋转方向与刘海屏信息。
 */
public class ScreenAdaptation {
    public static final String LogTag = "ScreenAdaptation";

    /** 读取刘海屏信息到 ScreenAdapterParams: API 28 起用系统的 DisplayCutout, 之前只认华为的接口 */
    public static void init(Activity activity) {
        boolean isNotch = false;
        int notchHeight = 0;
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                isNotch = true;
                // Uses the larger of the top and left safe insets, so a top notch in portrait and
                // a left-side one in landscape both count.
                notchHeight = Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetLeft());
            }
        } else if (HuaweiAdapter.huaWeiScreenAdaptation(activity)) {
            isNotch = true;
            // Index 1 of the array from getNotchSize is taken as the notch height.
            notchHeight = HuaweiAdapter.getNotchSize(activity)[1];
        }
        ScreenAdapterParams.getInstance().setIsNotchScreen(isNotch);
        ScreenAdapterParams.getInstance().setNotchScreenHeight(notchHeight);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimen cannot be found.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** 真实尺寸 (含系统装饰) 大于可用尺寸时, 视为导航栏在显示 */
    public static boolean isNavigationBarShow(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // Checks both dimensions, so a side navigation bar in landscape counts too. For example,
        // real height 2340 and usable height 2214 differ by 126, which is more than 0, so the
        // result is true.
        return real.heightPixels - usable.heightPixels > 0 || real.widthPixels - usable.widthPixels > 0;
    }

    /** 0, 90, 180, 270 */
    public static int getDisplayRotation(Activity activity) {
        // getRotation returns 0 to 3, and multiplying by 90 turns that into degrees; for example,
        // 3 becomes 270.
        return activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    public static String getNotchInfo(Activity activity) {
        // Runs again on every call, so the notch values match the current window and rotation.
        init(activity);
        JSONObject json = new JSONObject();
        try {
            json.put("is_notch_screen", ScreenAdapterParams.getInstance().getIsNotchScreen());
            json.put("notch_screen_height", ScreenAdapterParams.getInstance().getNotchScreenHeight());
            json.put("status_bar_height", getStatusBarHeight(activity));
            json.put("display_rotation", getDisplayRotation(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
