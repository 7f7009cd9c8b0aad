/*
 * Shows a long toast of String.valueOf(message), posted to the main thread so any thread may call
 * it.
 */
package app.util;

import android.widget.Toast;

public abstract class ToastUtil {

    public static void showLongToast(final Object message) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityTracker.getAppContext(), String.valueOf(message), Toast.LENGTH_LONG).show();
            }
        });
    }
}
