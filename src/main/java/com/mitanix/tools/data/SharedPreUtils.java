/*
 * Stores and reads boolean flags in one private preferences file that is shared by every caller of
 * this class.
 */
package com.mitanix.tools.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {
    private static final String FILE_NAME = "xlcw_tools_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** @return 是否写入成功 */
    public static boolean putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously so that its success can be returned, and it blocks the
        // calling thread until the write is done.
        return sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
