package com.mitanix.scancode.api;

/** Temporary compile shim (see stubs/pending-issue11/README.md): issue 11 brings the real type. */
public interface ScanResultCallback {
    void scanFinish(String result);
}
