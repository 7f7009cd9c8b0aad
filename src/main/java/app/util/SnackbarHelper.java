package app.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarHelper {
    public static void showSnackbar(final String msg) {
        // The top activity is read once, on the caller's thread; the snackbar is built on it on the
        // main thread even if it has been destroyed (and so untracked) by then.
        final Activity activity = ActivityTracker.getTopActivity();
        if (activity == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout layout = activity.findViewById(android.R.id.content);
                // The theme is set before Snackbar.make because Material snackbars need an
                // AppCompat-based theme to inflate.
                activity.setTheme(ResourceUtil.getStyle(ActivityTracker.getAppContext(), "Theme.AppCompat.NoActionBar"));
                Snackbar.make(layout, msg, BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        });
        // Runs on the caller's thread, possibly before the snackbar is shown.
        LogUtil.logLong("adding snackbar view in " + activity.getLocalClassName());
    }
}
