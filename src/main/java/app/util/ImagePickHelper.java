/*
 * Gates an image picker behind the media-read permission. requestPermission picks
 * READ_MEDIA_IMAGES on API 33 and above or READ_EXTERNAL_STORAGE below. It shows an
 * ImagePickDialog on the UI thread when the permission is held, and otherwise asks through
 * PermissionHelper. On grant it calls itself again, which now finds the permission and opens the
 * dialog. The static dialogEnabled flag makes the first denial show the denied dialog and later
 * denials show the permission alert.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.quatetia.sdk.util.permission.PermissionCallback;

/**
 * 权限帮助类
 */

public class ImagePickHelper {

    public static ImagePickHelper instance = null;

    /**
     * Starts true and is switched off by the first denial; nothing in this class sets it back to
     * true.
     */
    public static boolean dialogEnabled = true;

    public ImagePickRequest request;

    public static ImagePickHelper getInstance() {
        if (instance == null) {
            instance = new ImagePickHelper();
        }
        return instance;
    }

    public static boolean isDialogEnabled() {
        return dialogEnabled;
    }

    public static boolean setDialogEnabled(boolean enable) {
        dialogEnabled = enable;
        return enable;
    }

    /**
     * Stores the newest request in the request field, replacing any earlier one, and also returns
     * it.
     */
    public ImagePickRequest createRequest(Activity activity, int requestCode) {
        return request = new ImagePickRequest(activity, requestCode);
    }

    public void requestPermission(final Activity activity, final ImagePickRequest.ResultCallback callback, final int needCount) {
        final String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.READ_EXTERNAL_STORAGE";
        }

        if (PermissionUtils.hasPermission(activity, permission)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ImagePickDialog(activity, needCount, callback).show();
                }
            });

        } else {
            PermissionHelper.getInstance((Context) activity)
                    .requestPermission(permission, new PermissionCallback() {
                        @Override
                        public void onPermissionDenied() {
                            LogUtil.logLong("Permission denial");
                            if (ImagePickHelper.isDialogEnabled()) {
                                ImagePickHelper.setDialogEnabled(false);
                                PermissionUtils.showDeniedDialog();
                            } else {
                                PermissionUtils.showPermissionAlert();
                            }
                        }

                        @Override
                        public void onPermissionGranted() {
                            // Re-entering instead of opening the dialog directly checks the
                            // permission once more before showing it.
                            requestPermission(activity, callback, needCount);
                        }

                    });

        }
    }

}
