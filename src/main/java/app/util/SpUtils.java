/*
 * Wraps one SharedPreferences file with static getters and setters, all sharing a single
 * preferences object and editor. Any call that finds them unset initializes them lazily from the
 * application context that ActivityTracker holds, so init need not be called first.
 * getJsonConfigValue reads one stored JSON string and picks a key out of it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public abstract class SpUtils {

    private static SharedPreferences preferences;

    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        // The file is named after the app's package and opened in private mode.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
    }

    public static void putString(String key, String value) {
        // Writers check editor and readers check preferences; init sets both, so either check
        // covers the other.
        if (null == editor) {
            init(ActivityTracker.getApplication().getApplicationContext());
        }
        // apply writes asynchronously, and the same editor is reused for every write.
        editor.putString(key, value).apply();
    }

    public static String getString(String key) {
        if (null == preferences) init(ActivityTracker.getApplication().getApplicationContext());
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        if (null == preferences) init(ActivityTracker.getApplication().getApplicationContext());
        return preferences.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (null == editor) {
            init(ActivityTracker.getApplication().getApplicationContext());
        }
        editor.putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        if (null == preferences) init(ActivityTracker.getApplication().getApplicationContext());
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (null == preferences) init(ActivityTracker.getApplication().getApplicationContext());
        return preferences.getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        if (null == preferences) init(ActivityTracker.getApplication().getApplicationContext());
        return preferences.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        if (null == editor) init(ActivityTracker.getApplication().getApplicationContext());
        editor.putLong(key, value).apply();
    }

    public static String getJsonConfigValue(String key) {
        // Returns "" when nothing is stored, when the stored text is not valid JSON, or when the
        // key is absent.
        String json = getString("agqrasldfserwe", null);
        if (json == null) return "";

        try {
            JSONObject config = new JSONObject(json);
            return config.optString(key, "");
        } catch (Exception e) {
            LogUtil.logLong("error on getUrlJsonConfig " + e.getLocalizedMessage());
        }

        // Reached only after a parse failure, since a successful parse returns inside the try.
        LogUtil.logLong("error on getUrlJsonConfig ");
        return "";
    }

}
