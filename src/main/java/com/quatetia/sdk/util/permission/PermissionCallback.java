/*
 * Two outcomes of a permission request, granted or denied, with no details passed.
 */
package com.quatetia.sdk.util.permission;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
