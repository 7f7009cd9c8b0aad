/*
 * Shows a confirm-or-cancel prompt before opening the photo album, and reports the outcome to one
 * ResultCallback. Confirming opens the album, whose single selected path goes to onResult and
 * whose failure goes to onCancel; pressing cancel also calls onCancel.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralrovia.photoalbum.PhotoAlbumControl;
import com.ralrovia.photoalbum.SelectPictureCallback;

/**
 * 已有读图权限时的提示框：确认后从相册选图，结果交给 ResultCallback；取消或相册取消都走 onCancel。
 */
public class ImagePickDialog {
    public final Activity activity;
    /**
     * Used only to fill the message text; the album call itself returns a single path.
     */
    public final int needCount;
    public final ImagePickRequest.ResultCallback callback;

    public ImagePickDialog(Activity activity, int needCount, ImagePickRequest.ResultCallback callback) {
        this.activity = activity;
        this.needCount = needCount;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtil.getString(activity, "quatetia_img_picker_title"))
                .setMessage(activity.getString(ResourceUtil.getString(activity, "quatetia_img_picker_max_pick_count"), needCount))
                .setPositiveButton(ResourceUtil.getString(activity, "quatetia_confirm_btn_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhotoAlbumControl.selectPicFromAlbum(activity, new SelectPictureCallback() {
                            @Override
                            public void complete(String picFilePath) {
                                // Passes exactly one path even when needCount is larger.
                                callback.onResult(picFilePath);
                            }

                            @Override
                            public void fail() {
                                callback.onCancel();
                            }
                        });
                    }
                })
                .setNegativeButton(ResourceUtil.getString(activity, "quatetia_cancel_btn_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
