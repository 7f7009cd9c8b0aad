/*
 * Wraps single Android platform and Material calls in static methods that pass their arguments
 * straight through and return the result unchanged, apart from noOp. None of them keeps state, so
 * they can be called in any order.
 */
package app.util;

import android.media.MediaCodec;
import android.view.ViewStructure;
import android.view.WindowManager;
import android.view.autofill.AutofillId;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import dalvik.system.DelegateLastClassLoader;

/**
 * Static forwarders, each making one platform or Material call.
 */
public final class ApiCompat {
    /**
     * The body is empty, so calling it has no effect.
     */
    public static void noOp() {
    }

    public static MediaCodec.CryptoInfo.Pattern newCryptoPattern(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    public static AutofillId getAutofillId(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    /**
     * Unlike the usual parent-first loaders, this loader searches path before parent for classes;
     * the class exists only from API 27 on.
     */
    public static DelegateLastClassLoader newDelegateLastClassLoader(String path, ClassLoader parent) {
        return new DelegateLastClassLoader(path, parent);
    }

    /**
     * Writes the public field directly; a window sees the new mode only once these params are
     * applied to it.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static void setKeyboardNavigationCluster(AppBarLayout appBarLayout, boolean isCluster) {
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }

    public static void onProvideAutofillStructure(TextInputLayout textInputLayout, ViewStructure viewStructure, int flags) {
        textInputLayout.onProvideAutofillStructure(viewStructure, flags);
    }

    public static void onProvideAutofillVirtualStructure(TextInputLayout textInputLayout, ViewStructure viewStructure, int flags) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags);
    }
}
