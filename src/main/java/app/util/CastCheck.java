/*
 * Throws ClassCastException for any non-null argument and returns silently on null.
 */
package app.util;

public abstract class CastCheck {

    public static void assertNull(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }
}
