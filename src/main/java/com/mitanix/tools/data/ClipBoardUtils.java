/*
 * Copies text to the system clipboard as a plain-text clip, and silently does nothing when the
 * clipboard service is unavailable.
 */
package com.mitanix.tools.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtils {
    public static void setPrimaryClip(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
