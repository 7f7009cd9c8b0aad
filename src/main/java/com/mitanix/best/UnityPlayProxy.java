/*
 * Forwards the host Activity's lifecycle, permission, key and configuration callbacks to XLSDK and
 * other helpers. It also pushes screen-geometry and memory events to Unity through the
 * SendMsgUnity handler set by install. The host takes the singleton from getInstance and calls
 * each on* method from the matching Activity callback. install must have run before configuration
 * or memory events for Unity to receive them, and onDestroy ends the whole process when isGameExit
 * is set.
 */
package com.mitanix.best;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.screenadapter.ScreenAdaptation;
import com.mitanix.screenadapter.ScreenAdapterParams;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.LogArchive;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.tools.res.DensityUtils;
import com.mitanix.util.PermissionUtil;
import com.mitanix.utils.PermissionCallback;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity Player 接口的代理
 */
public class UnityPlayProxy
{
    /**
     * When true, onDestroy kills the process after XLSDK has handled the destroy.
     */
    protected static boolean isGameExit = false;
    /**
     * Shared by every instance; it stays null until install, and until then the Unity-bound
     * methods send nothing.
     */
    private static SendMsgUnity msgHandle;
    public static String TAG = "UnityPlayProxy";
    private static UnityPlayProxy mInstance = null;

    /**
     * 安装 unity 原生三方 sdk 消息交互管理实现
     *
     * @param msg
     */
    public static void install(SendMsgUnity msg)
    {
        msgHandle = msg;
    }

    /**
     * 获取 UnityPlayProxy 单例
     *
     * @return UnityPlayProxy 的单例
     */
    public static UnityPlayProxy getInstance()
    {
        // Created lazily with no locking, so two threads calling at once could each create an
        // instance; Activity callbacks on the main thread run one at a time.
        if (mInstance == null)
        {
            mInstance = new UnityPlayProxy();
        }
        return mInstance;
    }

    //==================================================================//
    //==========================Activity 生命周期回调====================//
    //==================================================================//

    public void onAttachBaseContext(Activity activity, Context base)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onAttachBaseContext");
        XLSDK.getInstance().onAttachBaseContext(activity, base);
    }

    public void onCreate(Activity act, Bundle savedInstanceState)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onCreate");
        // NicePlayStrategy receives the activity and saved state first, then XLSDK.init runs
        // before XLSDK.onCreate.
        NicePlayStrategy.getInstance().setListener(act, savedInstanceState);

        //unity消息投放sdk初始化
        XLSDK.getInstance().init(act);
        XLSDK.getInstance().onCreate(act, savedInstanceState);
    }

    public void onStart(Activity act)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onStart");
        XLSDK.getInstance().onStart();
    }

    public void onResume(Activity act)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onResume");
        XLSDK.getInstance().onResume();
    }

    public void onPause(Activity act)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onPause");
        XLSDK.getInstance().onPause();
        // LogArchive is told of the pause after XLSDK.
        LogArchive.onPause();
    }

    public void onStop(Activity act)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onStop");
        XLSDK.getInstance().onStop();
    }

    public void onDestroy(Activity act)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onDestroy isGameExit=" + isGameExit);

        // The SDK teardown runs before the process is killed; moving it below the isGameExit block
        // would skip it on game exit.
        XLSDK.getInstance().onDestroy();
        if (isGameExit)
        {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public void onRestart(Activity act)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onRestart");
        XLSDK.getInstance().onRestart();
    }

    public void onNewIntent(Activity act, Intent intent)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onNewIntent");
        XLSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onActivityResult requestCode=" + requestCode);
        XLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 动态权限申请回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onRequestPermissionResult" +
                " requestCode:" + requestCode +
                " permissions:" + Arrays.toString(permissions) +
                " grantResults:" + Arrays.toString(grantResults));
        // The result goes to three receivers in turn, XLSDK, then PermissionCallback, then
        // PermissionUtil, each with the same arrays.
        XLSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        //动态权限
        PermissionCallback.getPermissions(activity, requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onWindowFocusChanged");
        XLSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void dispatchKeyEvent(Activity act, KeyEvent event)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy  dispatchKeyEvent");
        XLSDK.getInstance().dispatchKeyEvent(event);
    }

    /**
     * 横竖屏幕变换回调给Unity更新视图投放对象大小
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig)
    {
        XlcwLog.privateD(TAG, "UnityPlayProxy onConfigurationChanged");
        XLSDK.getInstance().onConfigurationChanged(newConfig);
        // 显示差异信息
        callUnityConfigurationChanged(activity, newConfig);
    }

    /**
     * 分辨率回调处理
     *
     * @param newConfig
     */
    private void callUnityConfigurationChanged(Activity activity, Configuration newConfig)
    {
        XlcwLog.protectedD(TAG, "callUnityConfigurationChanged" +
                                " newConfig.screenHeightDp:" + newConfig.screenHeightDp +
                                " newConfig.screenWidthDp:" + newConfig.screenWidthDp +
                                " newConfig.densityDpi:" + newConfig.densityDpi +
                                " newConfig.smallestScreenWidthDp:" + newConfig.smallestScreenWidthDp +
                                " newConfig.orientation:" + newConfig.orientation +
                                " newConfig:" + newConfig);
        // Called first, so the status bar, navigation bar, notch and rotation values below are
        // read after init on this activity.
        ScreenAdaptation.init(activity);
        //带有状态栏(和摄像头)的高度,dp
        int screenHeightDp = newConfig.screenHeightDp;
        //带有状态栏(和摄像头)的宽度,dp
        int screenWidthDp = newConfig.screenWidthDp;
        //带有状态栏(和摄像头)的宽度,px
        int screenWidth = DensityUtils.dip2px(activity, screenWidthDp);
        //带有状态栏(和摄像头)的高度,px
        int screenHeight = DensityUtils.dip2px(activity, screenHeightDp);
        // The logged pixel sizes are the configuration's dp sizes, which include system bars,
        // converted by DensityUtils.dip2px for this activity.
        XlcwLog.protectedD(TAG, "callUnityConfigurationChanged"
                + " CallUnity screenWidth:" + screenWidth
                + " screenHeight:" + screenHeight);
        // Three display measurements are taken: getRealMetrics covers the whole physical display,
        // while getMetrics and getSize give the app's usable area. All three go into the JSON, so
        // Unity can compare them.
        DisplayMetrics realMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Point point = new Point();

        activity.getWindowManager().getDefaultDisplay().getSize(point);
        JSONObject jsonObject = new JSONObject();
        // A failed put is only printed; whatever was added before it is still sent.
        try
        {
            jsonObject.put("real_display_width", realMetrics.widthPixels); //includes screen decorations : statusBar/NavigationBar/primsaryKey
            jsonObject.put("real_display_height", realMetrics.heightPixels); //includes screen decorations : statusBar/NavigationBar/primsaryKey
            //不包含状态栏
            jsonObject.put("display_width", displayMetrics.widthPixels);
            jsonObject.put("display_height", displayMetrics.heightPixels);
            //不包含摄像头
            jsonObject.put("subject_width", point.x);
            jsonObject.put("subject_height", point.y);
            //横竖屏标识符isLandscape,true为横屏,false为竖屏 计算方式为new config.screenWidthDp > new config.screenHeightDp
            jsonObject.put("screen_width", screenWidth);
            jsonObject.put("screen_height", screenHeight);
            jsonObject.put("status_bar_height", ScreenAdaptation.getStatusBarHeight(activity));
            jsonObject.put("is_show_navigation_bar", ScreenAdaptation.isNavigationBarShow(activity));
            // navigation_bar_height is the system dimension whether or not the bar is showing;
            // is_show_navigation_bar carries the visibility.
            jsonObject.put("navigation_bar_height", getNavigationBarHeight(activity));
            jsonObject.put("is_notch_screen", ScreenAdapterParams.getInstance().getIsNotchScreen());
            jsonObject.put("notch_screen_height", ScreenAdapterParams.getInstance().getNotchScreenHeight());
            jsonObject.put("display_rotation", ScreenAdaptation.getDisplayRotation(activity));
            jsonObject.put("config_info", newConfig.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        boolean isLandscape = false;
        // If install has not run, msgHandle is null, so the ToJson call throws and the empty catch
        // below drops it, and no message reaches Unity.
        try
        {
            // Landscape means wider than tall in dp: 800 x 360 dp is landscape and sends 0, while
            // 360 x 800 dp is portrait and sends 1. Equal sides count as portrait.
            if (screenWidthDp > screenHeightDp)
            {
                isLandscape = true;
            }
            // 竖屏传 1，横屏传 0
            String jsonString = msgHandle.ToJson("OnConfigurationChanged", isLandscape ? 0 : 1, jsonObject.toString());
            msgHandle.CallUnity(jsonString);
            if (isLandscape)
            {
                // Landscape payloads log at info level, portrait ones only at verbose.
                XlcwLog.protectedI(TAG, "callUnityConfigurationChanged CallUnity jsonData:" + jsonString);
            } else
            {
                XlcwLog.protectedV(TAG, "callUnityConfigurationChanged CallUnity jsonData:" + jsonString);
            }
        } catch (Exception e)
        {
        }
    }

    private int getNavigationBarHeight(Context context)
    {
        // Looks up the framework's own navigation_bar_height dimen by name; getIdentifier returns
        // 0 when no such resource exists, which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        if (resourceId > 0)
        {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    //==================================================================//
    //==========================回调三方SDK===============================//
    //==================================================================//
    /**
     * 实现三方sdk不支持的接口回调
     */
    public void onLowMemory() {
        XlcwLog.privateD(TAG, "UnityPlayProxy onLowMemory");

        // Unlike the configuration path, memory events check for a missing handler and return
        // without sending.
        if (msgHandle == null) {
            return;
        }
        // Sends type code 0 with no payload; OnTrimMemory below uses the same code with a JSON
        // body.
        String jsonStr = msgHandle.ToJson("OnLowMemory", 0);
        msgHandle.CallUnity(jsonStr);
    }


    public void onTrimMemory(int level) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onTrimMemory");

        JSONObject jsonObject = new JSONObject();
        try {
            // The level is sent as a string, so level 20 becomes {"level":"20"}.
            jsonObject.put("level", level + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is built before this check, so it is discarded when no handler is installed.
        if (msgHandle == null) {
            return;
        }
        String jsonStr = msgHandle.ToJson("OnTrimMemory", 0, jsonObject.toString());
        msgHandle.CallUnity(jsonStr);
    }
}
