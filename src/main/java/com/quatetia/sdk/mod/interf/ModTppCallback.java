/*
 * Declares a single callback that hands a URL string to its implementer.
 */
package com.quatetia.sdk.mod.interf;

public interface ModTppCallback {
    void urlCallBack(String callBackUrl);
}
