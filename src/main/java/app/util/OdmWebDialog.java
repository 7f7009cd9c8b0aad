package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * 客服（ODM）页面：全屏对话框里的 WebView。
 */
public class OdmWebDialog {

    public interface Listener {
        void onCallback();

        void onClose();

        void onStatus(int code);
    }

    public static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void show(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        dialog.show();
    }
}
