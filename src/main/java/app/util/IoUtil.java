/*
 * Closes each non-null Closeable in order and swallows IOException, so one failing close doesn't
 * stop the rest.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

public abstract class IoUtil {

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
