/*
 * Returns false for a null application or when the XposedBridge class can be loaded, and true
 * otherwise.
 */
package app.util;

import android.app.Application;

/**
 * 初始化前的安全检查：应用被 hook 框架注入时不初始化。
 */
public abstract class SecurityChecker {

    public static boolean isSafe(Application app) {
        if (app == null) {
            return false;
        }
        return ClassUtils.loadClass("de.robv.android.xposed.XposedBridge") == null;
    }
}
