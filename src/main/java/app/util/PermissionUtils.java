/*
 * Shows permission dialogs, checks and requests runtime permissions, and opens system settings
 * pages. Every dialog is built on the main thread through ThreadUtil over the activity that
 * ActivityTracker reports as topmost, because a dialog needs an activity window; none can be
 * dismissed by back or an outside tap. checkExactAlarmPermission links the two halves of a
 * settings round trip: it registers a lifecycle listener with ConfigManager before showing its
 * dialog, and that listener reports the exact alarm state to the caller's callback on the next
 * resume.
 */
package app.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quatetia.sdk.util.permission.PermissionCallback;

/**
 * 权限工具
 */
public abstract class PermissionUtils {


    /**
     * Offers a route to this app's details settings page; cancel only closes the dialog.
     */
    public static void showPermissionAlert() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityTracker.getTopActivity();
                new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle(ResourceUtil.getString(activity.getApplicationContext(), "quatetia_permission_alert_title"))
                        .setMessage(ResourceUtil.getString(activity.getApplicationContext(), "quatetia_permission_alert_content"))
                        .setPositiveButton(ResourceUtil.getString(activity.getApplicationContext(), "quatetia_permission_alert_settings"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The application context is enough here because openAppSettings
                                // adds FLAG_ACTIVITY_NEW_TASK.
                                openAppSettings(activity.getApplicationContext());
                            }
                        })
                        .setNegativeButton(ResourceUtil.getString(activity.getApplicationContext(), "quatetia_permission_alert_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

    }

    /***
     * 是否具有某一权限
     */
    public static boolean hasPermission(Context context, String permission) {

        // Any result other than PERMISSION_GRANTED, that is PERMISSION_DENIED, counts as missing.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * 申请权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The request is asynchronous: the outcome arrives later in the activity's
        // onRequestPermissionsResult with the same requestCode, so the caller matches on that
        // code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /***
     * 打开设置界面
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI naming this app makes the settings page open on its own details screen.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK is required to start an activity from a non-activity context such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same dialog frame as showPermissionAlert, but with the denial text and a single
     * button that only closes it, with no route to settings.
     */
    public static void showDeniedDialog() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = ActivityTracker.getTopActivity();
                new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle(ResourceUtil.getString(context.getApplicationContext(), "quatetia_permission_alert_title"))
                        .setMessage(ResourceUtil.getString(context.getApplicationContext(), "quatetia_permission_denial_content"))
                        .setPositiveButton(ResourceUtil.getString(context.getApplicationContext(), "quatetia_permission_alert_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

    }

    /**
     * 检查精准闹钟权限
     * 未授权时引导用户到系统设置中开启
     */
    public static void checkExactAlarmPermission(Context context, AlarmManager alarmManager, String message, PermissionCallback callback) {

        // Each check adds a listener that reports at the next resume, so returning from the system
        // settings page reports the new state to this check's callback; then it removes itself.
        ConfigManager.getInstance().addLifecycleListener(new LifecycleListener(){
            // Because this listener is registered before the check below, it fires at the next
            // resume even when permission was already granted, so the callback can run more than
            // once per call.
            @Override
            public void onResume(Context context) {
                ConfigManager.getInstance().getListeners().remove(this);
                // AlarmManager.canScheduleExactAlarms exists from API level 31, so this method
                // needs a device at that level or later.
                if (alarmManager.canScheduleExactAlarms()) {
                    LogUtil.logLong("闹钟权限已申请");
                    callback.onPermissionGranted();

                } else {
                    LogUtil.logLong("闹钟权限已拒绝");
                    callback.onPermissionDenied();
                }
            }

            @Override
            public void onPause(Context context) {

            }

            @Override
            public void onStop(Context context) {

            }

            @Override
            public void onDestroy(Context context) {

            }
        });

        // 检查应用是否有权限使用精准时钟
        if (alarmManager.canScheduleExactAlarms()) {
            LogUtil.logLong("闹钟权限已申请");
            callback.onPermissionGranted();
        } else {
            // Without the permission, the caller's message is shown in a dialog that asks the user
            // to open the system page.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Context context1 = ActivityTracker.getTopActivity();
                    new AlertDialog.Builder(context1, android.R.style.Theme_Material_Light_Dialog_Alert)
                            .setTitle(ResourceUtil.getString(context1.getApplicationContext(), "quatetia_permission_alert_title"))
                            .setMessage(message)
                            .setPositiveButton(ResourceUtil.getString(context1.getApplicationContext(), "quatetia_permission_alert_settings"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    // This action opens the system page where the user grants
                                    // exact alarms; the result is picked up by the lifecycle
                                    // listener on return.
                                    intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                                    // Without NEW_TASK, the context passed in must be an activity
                                    // for startActivity to succeed.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    context.startActivity(intent);
                                }
                            })
                            .setNegativeButton(ResourceUtil.getString(context1.getApplicationContext(), "quatetia_permission_alert_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Denial is reported at once; the lifecycle listener stays
                                    // registered and reports again at the next resume.
                                    callback.onPermissionDenied();
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            });
        }
    }
}
