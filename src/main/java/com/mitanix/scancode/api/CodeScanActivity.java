package com.mitanix.scancode.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.mitanix.best.oversea.api.unity.photo.PhotoUtility;
import com.mitanix.tools.log.XlcwLog;

import java.io.File;
import java.io.InputStream;

/**
 * Opens the camera or the image picker, decodes the QR code of the picture that comes back and
 * hands the text to the callback, then finishes.
 */
public class CodeScanActivity extends Activity {
    private static final String TAG = "CodeScanActivity";
    private static final String EXTRA_KEY_PICTURE = "scan_picture";
    private static final int REQUEST_SCAN = 1;

    /** Static so the callback outlives the caller's activity; nulled after it fires. */
    private static ScanResultCallback scanResultCallback;

    private File photoFile;

    static void start(Activity activity, boolean picture, ScanResultCallback callback) {
        scanResultCallback = callback;
        Intent intent = new Intent(activity, CodeScanActivity.class);
        intent.putExtra(EXTRA_KEY_PICTURE, picture);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(getExternalCacheDir(), "scan_photo.jpg");
        // A recreated instance waits for the result of the request already made.
        if (savedInstanceState != null) {
            return;
        }
        try {
            if (getIntent().getBooleanExtra(EXTRA_KEY_PICTURE, false)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_SCAN);
            } else {
                photoFile.delete();
                PhotoUtility.takePicture(this, FileProvider.getUriForFile(this, getPackageName(), photoFile), REQUEST_SCAN);
            }
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "no camera or picker: " + e);
            returnResult(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        Uri picUri = null;
        if (resultCode == RESULT_OK) {
            // The picker hands back a Uri; the camera writes the photo to photoFile.
            picUri = data != null && data.getData() != null ? data.getData()
                    : photoFile.exists() ? Uri.fromFile(photoFile) : null;
        }
        Bitmap bitmap = null;
        if (picUri != null) {
            try (InputStream in = getContentResolver().openInputStream(picUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                XlcwLog.protectedE(TAG, "can't read " + picUri + ": " + e);
            }
        }
        returnResult(picUri == null ? null : bitmap == null ? "" : CodeScanner.decode(bitmap));
    }

    private void returnResult(String result) {
        finish();
        if (scanResultCallback != null) {
            scanResultCallback.scanFinish(result);
            scanResultCallback = null;
        }
    }
}
