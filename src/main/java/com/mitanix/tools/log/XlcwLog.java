/*
 * Sends every log call through print. Public-level calls always reach the system log, while
 * protected-level calls, private-level calls and debug tips appear only while isDebug is true. The
 * two gated levels behave the same here. Overloads without a tag use DEFAULT_TAG.
 */
package com.mitanix.tools.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * SDK 日志: public 级别总是输出, protected 与 private 级别只在调试开关打开时输出。
 */
public class XlcwLog {
    private static final String DEFAULT_TAG = "XlcwLog";
    /** 调试开关: protected / private 级别的日志 */
    public static boolean isDebug = true;

    private static void print(boolean always, int priority, String tag, String msg) {
        if (always || isDebug) {
            // A null tag becomes DEFAULT_TAG, and String.valueOf turns a null message into "null"
            // so that Log.println always gets text.
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void publicV(String tag, String msg) { print(true, Log.VERBOSE, tag, msg); }
    public static void publicD(String tag, String msg) { print(true, Log.DEBUG, tag, msg); }
    public static void publicI(String tag, String msg) { print(true, Log.INFO, tag, msg); }
    public static void publicW(String tag, String msg) { print(true, Log.WARN, tag, msg); }
    public static void publicE(String tag, String msg) { print(true, Log.ERROR, tag, msg); }
    public static void publicD(String msg) { publicD(DEFAULT_TAG, msg); }

    public static void protectedV(String tag, String msg) { print(false, Log.VERBOSE, tag, msg); }
    public static void protectedD(String tag, String msg) { print(false, Log.DEBUG, tag, msg); }
    public static void protectedI(String tag, String msg) { print(false, Log.INFO, tag, msg); }
    public static void protectedW(String tag, String msg) { print(false, Log.WARN, tag, msg); }
    public static void protectedE(String tag, String msg) { print(false, Log.ERROR, tag, msg); }
    public static void protectedD(String msg) { protectedD(DEFAULT_TAG, msg); }
    public static void protectedI(String msg) { protectedI(DEFAULT_TAG, msg); }
    public static void protectedW(String msg) { protectedW(DEFAULT_TAG, msg); }
    public static void protectedE(String msg) { protectedE(DEFAULT_TAG, msg); }

    public static void privateV(String tag, String msg) { print(false, Log.VERBOSE, tag, msg); }
    public static void privateD(String tag, String msg) { print(false, Log.DEBUG, tag, msg); }
    public static void privateI(String tag, String msg) { print(false, Log.INFO, tag, msg); }
    public static void privateW(String tag, String msg) { print(false, Log.WARN, tag, msg); }
    public static void privateE(String tag, String msg) { print(false, Log.ERROR, tag, msg); }
    public static void privateD(String msg) { privateD(DEFAULT_TAG, msg); }

    /** 调试提示: 配置或数据有问题时的醒目日志 */
    public static void markDebugTips(String tag, String msg) {
        // Uses the gated path at WARN level with a "[DebugTips]" prefix, so tips disappear when
        // isDebug is false.
        print(false, Log.WARN, tag, "[DebugTips] " + msg);
    }

    public static void publicToast(Context context, String msg) {
        // Shows a short toast whatever isDebug is set to.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
