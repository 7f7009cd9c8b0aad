/*
 * Entry point for QR scanning. scan and scanPicture both launch CodeScanActivity and differ only
 * in whether the picture comes from the camera or from the image picker. The activity later calls
 * decode on the bitmap it gets back. decode converts that bitmap into ZXing luminance input and
 * reads one QR code.
 */
package com.mitanix.scancode.api;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/**
 * 扫码模块: takes a camera picture (scan) or a chosen image (scanPicture) and decodes its QR code.
 */
public class CodeScanner {

    public static void scan(Activity activity, ScanResultCallback callback) {
        CodeScanActivity.start(activity, false, callback);
    }

    public static void scanPicture(Activity activity, ScanResultCallback callback) {
        CodeScanActivity.start(activity, true, callback);
    }

    /**
     * The QR code's text, or "" when the picture holds none.
     */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds packed ARGB pixels row by row with a stride of width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER makes ZXing spend more time searching. Any failure, including finding no
            // code, becomes an empty string.
            return new QRCodeReader().decode(binaryBitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return "";
        }
    }
}
