/*
 * Shared Gson wrapper: fromJson returns null for empty input or any parse failure instead of
 * throwing, and toJson serializes any object.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonUtils {
    public static final Gson gson = new Gson();

    /**
     * The parsed result is returned as List, so type should describe a list.
     */
    public static List fromJson(String content, Type type) {
        if (TextUtils.isEmpty(content)) return null;
        try {
            return gson.fromJson(content, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
