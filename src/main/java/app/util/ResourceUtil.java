/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier, searching the
 * context's own package, with one method each for ids, styles, drawables, layouts and strings. A
 * null context returns 0, and getIdentifier also returns 0 when no resource matches, so callers
 * must treat 0 as not found.
 */
package app.util;

import android.content.Context;

/**
 * 动态拿到资源id
 */
abstract public class ResourceUtil {

    public static int getId(Context context, String id) {
        if (context == null) return 0;
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    public static int getStyle(Context context, String id) {
        if (context == null) return 0;
        return context.getResources().getIdentifier(id, "style", context.getPackageName());
    }

    public static int getDrawable(Context context, String id) {
        if (context == null) return 0;
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }

    public static int getLayout(Context context, String id) {
        if (context == null) return 0;
        return context.getResources().getIdentifier(id, "layout", context.getPackageName());
    }

    public static int getString(Context context, String id) {
        if (context == null) return 0;
        return context.getResources().getIdentifier(id, "string", context.getPackageName());
    }
}
