/*
 * Every callback defaults to doing nothing; PermissionUtils.checkExactAlarmPermission adds one
 * through ConfigManager and removes it in its first onResume.
 */
package app.util;

import android.content.Context;

/**
 * Activity 生命周期，由 ActivityTracker 分发；模块只覆写需要的方法。
 */
public interface LifecycleListener {
    default void onCreate(Context context) {}

    default void onStart(Context context) {}

    default void onResume(Context context) {}

    default void onPause(Context context) {}

    default void onStop(Context context) {}

    default void onDestroy(Context context) {}
}
