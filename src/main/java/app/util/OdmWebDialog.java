/*
 * Each show call inflates a fresh layout, builds a new WebView and Dialog, loads the URL and shows
 * it. The listener is static and shared, so the latest setListener call serves every open dialog
 * and all later ones. The progress view is hidden whenever a page finishes loading.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 客服（ODM）页面：全屏对话框里的 WebView。页面经 JS 桥（window.java）回调、关闭和报告状态；
 * 返回键、页面的返回按钮或 closeOdm 关闭时回调 onClose。
 */
public class OdmWebDialog {

    public interface Listener {
        void onCallback();

        void onClose();

        void onStatus(int code);
    }

    /**
     * May be null; every use checks it first.
     */
    public static Listener listener;

    public final Dialog dialog;
    public final WebView webView;
    public final View progressView;

    public OdmWebDialog(Activity activity) {
        View rootView = activity.getLayoutInflater().inflate(ResourceUtil.getLayout(activity, "quatetia_base_view_web"), null);
        webView = rootView.findViewById(ResourceUtil.getId(activity, "webview"));
        progressView = rootView.findViewById(ResourceUtil.getId(activity, "progress_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage must be on for the page to reach this object as window.java;
        // only methods marked @JavascriptInterface are callable from script.
        webView.addJavascriptInterface(this, "java");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
            }
        });
        // Full-screen theme with no title bar, so the WebView fills the screen.
        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(rootView);
        rootView.findViewById(ResourceUtil.getId(activity, "btnBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back key, btnBack and closeOdm all end in a dismissal, so each of them reaches
        // onClose here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void show(Activity activity, String url) {
        // A null activity makes this a no-op: nothing is built and no callback fires.
        if (activity == null) {
            return;
        }
        OdmWebDialog odmWebDialog = new OdmWebDialog(activity);
        odmWebDialog.webView.loadUrl(url);
        odmWebDialog.dialog.show();
    }

    /**
     * 页面里绑定等操作完成后调用，让 SDK 重新取 ODM 配置。
     */
    @JavascriptInterface
    public void odmCallback() {
        if (listener != null) {
            listener.onCallback();
        }
    }

    @JavascriptInterface
    public void odmStatus(int code) {
        if (listener != null) {
            listener.onStatus(code);
        }
    }

    @JavascriptInterface
    public void closeOdm() {
        // Bridge calls arrive off the main thread, so the dismiss is posted to the main thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
