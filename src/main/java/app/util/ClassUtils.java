/*
 * Loads a class by its fully qualified name, returning null and logging an info message when it
 * isn't found.
 */
package app.util;

import android.util.Log;

public abstract class ClassUtils {

    public static Class loadClass(String className) {

        Class kclass = null;
        try {
            kclass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.i("esf", String.format("Class %s not found", className));
        }
        return kclass;
    }
}
