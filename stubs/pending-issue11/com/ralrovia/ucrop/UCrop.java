package com.ralrovia.ucrop;

import android.app.Activity;
import android.net.Uri;

/** Temporary compile shim (see stubs/pending-issue11/README.md): issue 11 brings the stand-in. */
public class UCrop {
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop();
    }

    public UCrop withAspectRatio(float x, float y) {
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
    }
}
