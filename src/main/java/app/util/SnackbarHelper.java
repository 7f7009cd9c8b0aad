package app.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarHelper {
    public static void showSnackbar(final String msg) {
        // This check runs on the caller's thread. The top activity is read again on the main
        // thread when the snackbar is built.
        if (ActivityTracker.getTopActivity() == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityTracker.getTopActivity();
                FrameLayout layout = activity.findViewById(android.R.id.content);
                // The theme is set before Snackbar.make because Material snackbars need an
                // AppCompat-based theme to inflate.
                activity.setTheme(ResourceUtil.getStyle(ActivityTracker.getAppContext(), "Theme.AppCompat.NoActionBar"));
                Snackbar.make(layout, msg, BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        });
        // Runs on the caller's thread, possibly before the snackbar is shown.
        LogUtil.logLong("adding snackbar view in " + ActivityTracker.getTopActivity().getLocalClassName());
    }
}
