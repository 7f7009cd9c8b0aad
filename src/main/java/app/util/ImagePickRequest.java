/*
 * Holds the activity and request code for one image pick; ImagePickHelper.createRequest builds one
 * and keeps only the latest.
 */
package app.util;

import android.app.Activity;

/**
 * 一次选图请求：发起的页面和请求码（要选的图片数）；结果由 ResultCallback 带回。
 */
public class ImagePickRequest {
    public final Activity activity;
    public final int requestCode;

    public ImagePickRequest(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public interface ResultCallback {
        void onResult(String... paths);

        void onCancel();
    }
}
