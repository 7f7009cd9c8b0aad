/*
 * Runs tasks on the main thread through one lazily created Handler bound to the main Looper, or on
 * a new background thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public abstract class ThreadUtil {

    public static Handler mainHandler;

    public static void runOnMainThread(Runnable runnable) {
        if (ThreadUtil.mainHandler == null) {
            ThreadUtil.mainHandler = new Handler(Looper.getMainLooper());
        }
        ThreadUtil.mainHandler.post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, int delayedSeconds) {
        if (ThreadUtil.mainHandler == null) {
            ThreadUtil.mainHandler = new Handler(Looper.getMainLooper());
        }
        // The delay is in seconds; casting to long before multiplying keeps values like 3000000
        // seconds from overflowing int milliseconds.
        ThreadUtil.mainHandler.postDelayed(runnable, (long) delayedSeconds * 1000);
    }

    public static void runInBackground(Runnable runnable) {
        // Each call starts a new thread.
        new Thread(runnable).start();
    }
}
