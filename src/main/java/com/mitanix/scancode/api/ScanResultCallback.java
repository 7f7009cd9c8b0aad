package com.mitanix.scancode.api;

/**
 * scanFinish gets the text of the QR code; "" when the picture holds no code, null when no
 * picture came back (no camera or picker, or the person cancelled).
 */
public interface ScanResultCallback {
    void scanFinish(String result);
}
