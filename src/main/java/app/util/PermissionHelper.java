/*
 * Requests one runtime permission at a time through a process-wide instance that holds the
 * application context. requestPermission stores the permission and the callback. If the permission
 * is not yet held, it starts UtilActivity in Permission mode, and if it is held, neither callback
 * is called. attach receives an activity, keeps it weakly and asks the system through it with
 * request code 56. onRequestPermissionsResult finishes that activity and then reports granted or
 * denied for the stored permission.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.sdk.util.permission.PermissionCallback;

import java.lang.ref.WeakReference;

public class PermissionHelper {

    /**
     * Created lazily by getInstance and never replaced; a null context before first creation
     * returns null.
     */
    public static PermissionHelper instance;

    public final Context context;

    public PermissionCallback callback;
    public String permission;
    public WeakReference activityRef;

    public PermissionHelper(Context context) {
        // Keeping only the application context means the instance does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    public static PermissionHelper getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PermissionHelper(context.getApplicationContext());
        }

        return instance;
    }

    public final void clearActivity() {
        if (activityRef != null) {
            Activity activity = (Activity) activityRef.get();
            activity.finish();
            activityRef.clear();
            activityRef = null;
        }
    }

    public final synchronized void startPermissionActivity() {
        Intent intent = new Intent(context, UtilActivity.class);
        intent.putExtra("action_key", UtilActivity.ActionType.Permission.toString());
        // The new-task flag is needed because the activity is started from an application context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void requestCurrentPermission() {
        // Uses the permission most recently stored by requestPermission, so a later
        // requestPermission call replaces the earlier pending one.
        requestPermissions(new String[]{this.permission});
    }

    public synchronized void requestPermission(String permission, PermissionCallback callback) {
        this.callback = callback;
        this.permission = permission;
        if (!this.hasPermission()) {
            this.startPermissionActivity();
        }
    }

    public final synchronized boolean hasPermission() {
        return PermissionUtils.hasPermission(this.context, this.permission);
    }

    public void attach(Activity activity) {
        // Held weakly so the instance does not keep the activity alive.
        activityRef = new WeakReference(activity);
        this.requestCurrentPermission();
    }

    public final synchronized void requestPermissions(String[] permissions) {
        if (permissions != null && permissions.length != 0) {
            Activity activity = (Activity) activityRef.get();
            PermissionUtils.requestPermissions(activity, permissions, 56);
        }
    }

    /**
     * The activity is finished before the request code is checked, so an unknown code still closes
     * it but calls neither callback.
     */
    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.clearActivity();
        if (requestCode == 56) {
            // Only the stored permission counts. For example, with permissions ["A","B"], grants
            // [denied, granted] and stored "B", onPermissionGranted is called. If "B" is denied or
            // absent, the loop ends and onPermissionDenied is called.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                LogUtil.logLong(permission + " " + grantResults[i]);
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (permission.equals(this.permission)) {
                        this.callback.onPermissionGranted();
                        return;
                    }
                }
            }
            this.callback.onPermissionDenied();
        }
    }
}
