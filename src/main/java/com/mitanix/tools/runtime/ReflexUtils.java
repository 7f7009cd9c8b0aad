/*
 * Tests whether a class can be loaded by name. Any Throwable, including linkage errors, gives
 * false, and Class.forName also runs the class's static initializers.
 */
package com.mitanix.tools.runtime;

public class ReflexUtils {
    /** 模块是否打进了包 */
    public static boolean existsClass(Class<?> clazz) {
        return clazz != null && existsClass(clazz.getName());
    }

    public static boolean existsClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
