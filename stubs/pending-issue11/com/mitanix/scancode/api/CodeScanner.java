package com.mitanix.scancode.api;

import android.app.Activity;

/** Temporary compile shim (see stubs/pending-issue11/README.md): no scanner yet, so no code is found. */
public class CodeScanner {
    public static void scan(Activity activity, ScanResultCallback callback) {
        callback.scanFinish(null);
    }

    public static void scanPicture(Activity activity, ScanResultCallback callback) {
        callback.scanFinish(null);
    }
}
