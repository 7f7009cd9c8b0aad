/*
 * Writes one string into the private share_data preferences; apply() saves asynchronously, so the
 * call returns before the value reaches disk.
 */
package com.mitanix.utils;

import android.content.Context;

/**
 * 保存渠道登录信息（openid、token）到 SharedPreferences
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
