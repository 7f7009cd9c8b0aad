/*
 * Logs the request, then passes the activity and callback to
 * SelectPictureActivity.showSelectPicture, which starts picture selection.
 */
package com.ralrovia.photoalbum;

import android.app.Activity;

import com.mitanix.tools.log.XlcwLog;

public class PhotoAlbumControl {
    public static final String TAG = "PhotoAlbum";

    public static void selectPicFromAlbum( final Activity activity, final SelectPictureCallback callback ){
        XlcwLog.protectedD(TAG, "selectPicFromAlbum >>");
        SelectPictureActivity.showSelectPicture(activity, callback);
    }
}
