package com.mitanix.best.oversea.api.unity.photo;

import android.app.Activity;
import android.net.Uri;

/** Temporary compile shim (see stubs/pending-issue11/README.md): issue 11 brings the real class. */
public class PhotoUtility {
    public static void takePicture(Activity activity, Uri uri, int requestCode) {
    }
}
