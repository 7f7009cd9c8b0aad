/*
 * Shows a URL in a full-screen dialog that holds a WebView, a top bar with a back button and a
 * progress view; the progress view fades in when a page starts and out when it finishes. Page
 * scripts call back through the "java" interface, and every close, confirm or pay call ends in
 * fadeOutAndDismiss. After a short fade, that method calls the static PayListener's onConfirm and
 * dismisses the dialog. The static transparent flag is read during construction, so the
 * showWebView overloads set it first. onBack hides the progress view first, then reloads after a
 * "rule…html" link, and otherwise goes back or closes.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageDialog {

    /**
     * Sets the shared transparent flag before construction because setupWebView reads it there;
     * the flag stays set for dialogs built later. Returns null without showing anything when ctx
     * is null.
     */
    public static WebPageDialog showWebView(Activity ctx, String url, boolean trans) {
        if (ctx == null) return null;
        transparent = trans;
        WebPageDialog dialog = new WebPageDialog(ctx, url);
        dialog.show();
        return dialog;
    }

    public static WebPageDialog showWebView(Activity ctx, String url) {
        return showWebView(ctx, url, false);
    }

    /**
     * Always opaque. The listener runs when the page calls confirm(), and canBack false stops
     * onBack's final branch from closing the dialog; the key listener's back handling does not
     * check this flag.
     */
    public static WebPageDialog showWebView(Activity ctx, String url, ConfirmListener confirmListener, boolean canBack) {
        if (ctx == null) return null;
        transparent = false;
        WebPageDialog dialog = new WebPageDialog(ctx, url);
        dialog.setConfirmListener(confirmListener);
        dialog.setBackEnabled(canBack);
        dialog.show();
        return dialog;
    }

    public static void setPayListener(PayListener listener) {
        payListener = listener;
    }

    /**
     * Static, so one listener serves every dialog, and fadeOutAndDismiss calls its onConfirm on
     * every close, not only after a payment.
     */
    public static PayListener payListener;

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    public ConfirmListener confirmListener;
    public final Dialog dialog;
    public WebView webView;
    public View progressView;
    public final View contentView;
    public String url;
    /**
     * Checked only in onBack's final branch.
     */
    public boolean backEnabled = true;
    /**
     * True while the progress view is shown; showProgress sets it and hideProgress clears it.
     */
    public boolean visible;
    /**
     * Set when the last link handled in the WebView contained "rule" followed later by "html";
     * onBack then reloads the dialog's own url once instead of going back.
     */
    public boolean reloadPending = false;
    public static boolean transparent = false;

    @SuppressLint("SetJavaScriptEnabled")
    public WebPageDialog(Activity ctx, String url) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        // Layout, ids and style are looked up by name at run time through ResourceUtil.
        contentView = inflater.inflate(ResourceUtil.getLayout(ctx, "quatetia_base_view_web"), null);
        webView = contentView.findViewById(ResourceUtil.getId(ctx, "webview"));
        this.url = url;
        dialog = new Dialog(ctx, ResourceUtil.getStyle(ctx, "quatetia_dialog_custom_style"));
        dialog.setContentView(contentView);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Only key-down is acted on, so one back press closes once; the matching key-up
                // and all other keys return false.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        fadeOutAndDismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // setupWebView comes first because initViews already loads the URL, and the clients and
        // the "java" bridge must be in place before that.
        setupWebView();
        initViews();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
                // The window is stretched to fill its parent in both directions after the content
                // is set.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度上拉满
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度上拉满

            window.setAttributes(lp);
        }
    }

    public final void setupWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        // Makes this object's @JavascriptInterface methods callable from page scripts as "java".
        webView.addJavascriptInterface(this, "java");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        // Transparent mode sets background alpha to 0 and uses a software layer so what lies
        // behind shows through; otherwise the background is an opaque #FAFAFA.
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getBackground().setAlpha(0);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            webView.setBackgroundColor(Color.parseColor("#FAFAFA"));
            webView.getBackground().setAlpha(255);
        }

        // Remote WebView debugging is on only when the app is built debuggable; the setting is
        // process-wide.
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with showProgress in onPageStarted and clears visible.
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links to another host leave the dialog for an external viewer; links on the
                    // same host stay here.
                    if (openOutside(view, url, WebPageDialog.this.url)) return true;
                    // For example, a link path ending "/rules/terms.html" sets reloadPending, and
                    // any later link handled here without that match clears it.
                    Pattern pattern = Pattern.compile("rule(.*?)html");
                    Matcher matcher = pattern.matcher(url);
                    if(matcher.find()){
                        reloadPending = true;
                    } else reloadPending = false;
                    // Loads the link in this WebView and returns true, so the system does not
                    // handle it.
                    view.loadUrl(url);
                    return true;
                }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Keeps the default file-chooser handling.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * WebView calls bridge methods on a thread other than the main thread, so each bridge method
     * posts its UI work to the main thread.
     */
    @JavascriptInterface
    public void closeWebView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fadeOutAndDismiss();
            }
        });
    }

    /**
     * Behaves the same as closeWebView but also writes a log line.
     */
    @JavascriptInterface
    public void closeWindow() {
        LogUtil.logLong("JavascriptInterface: closeWindow");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fadeOutAndDismiss();
            }
        });
    }

    @JavascriptInterface
    public void confirm() {
        LogUtil.logLong("JavascriptInterface: confirm");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener runs on the main thread before the fade starts.
                if (confirmListener != null) confirmListener.onConfirm();
                fadeOutAndDismiss();
            }
        });
    }

    @JavascriptInterface
    public void inAppPay() {
        // onPayStart runs directly on the bridge's thread, before the close; when the fade ends,
        // the same listener's onConfirm runs as well.
        if (payListener != null) {
            payListener.onPayStart();
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fadeOutAndDismiss();
            }
        });
    }

    @JavascriptInterface
    public void webPayStatus(int status) {
        if (payListener != null) {
            payListener.onPayStatus(status);
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fadeOutAndDismiss();
            }
        });
    }

    public final void initViews() {

        // Fades the content in over 200 ms when the dialog is built.
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(200);
        contentView.startAnimation(anim);

        // The layout must contain btnBack, top_bar and progress_view, because the results are used
        // without a null check.
        View btnBack = contentView.findViewById(ResourceUtil.getId(contentView.getContext(), "btnBack"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        View topBar = contentView.findViewById(ResourceUtil.getId(contentView.getContext(), "top_bar"));
        topBar.setVisibility(View.VISIBLE);

        progressView = contentView.findViewById(ResourceUtil.getId(contentView.getContext(), "progress_view"));

        // The first load happens here, inside the constructor and before show.
        loadUrl();
    }

    /**
     * One press does only the first step that applies: hide a showing progress view, or reload
     * after a rule page, or else the last branch. In the last branch, with backEnabled true, the
     * history step and the dismissal both happen in the same press; with false, only the history
     * step happens.
     */
    public final void onBack() {
        if (visible) {
            hideProgress();
        } else if (reloadPending) {
            loadUrl();
            reloadPending = false;
        }
        else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }

            if (dialog != null && dialog.isShowing() && backEnabled) {
                fadeOutAndDismiss();
            }
        }
    }

    public final void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Clears history and cache, loads a blank page, destroys the WebView and drops the reference.
     */
    public void destroy() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Changing url also changes the host that openOutside compares links against.
     */
    public void showUrl(String url) {
        LogUtil.logLong("show webview: " + url);
        this.url = url;
        loadUrl();
        show();
    }

    /** A link to another host than the page's opens in the browser, away from the page's "java" bridge. */
    public static boolean openOutside(WebView view, String url, String pageUrl) {
        // Equal hosts, including both null, keep the link in the WebView; a page on host a with a
        // link to host b opens outside.
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) return false;
        // The NEW_TASK flag starts the viewer in a task of its own.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public final void loadUrl() {
        // Loads whatever url currently holds.
        webView.loadUrl(url);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    // 弹窗栏渐出后关闭
    public final void fadeOutAndDismiss() {
        // Fades to 0.3 alpha over 100 ms, and the dismissal happens at the end of the animation,
        // not at zero alpha.
        Animation anim = new AlphaAnimation(1f, 0.3f);
        anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs on every close that goes through here, whatever caused it.
                if(getPayListener() != null) {
                    getPayListener().onConfirm();
                }
                if (getDialog() != null) getDialog().dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(anim);
    }

    public final void hideProgress() {
        // Fades to 0 over 200 ms and sets the view to GONE at the end; visible is cleared at once,
        // not after the fade.
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getProgressView().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressView.startAnimation(anim);
        visible = false;
    }

    public final void showProgress() {
        // Made visible before the fade-in so the view starts from alpha 0.
        progressView.setVisibility(View.VISIBLE);
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(200);
        progressView.startAnimation(anim);
        visible = true;
    }

    private Dialog getDialog() {
        return dialog;
    }

    private View getProgressView() {
        return progressView;
    }

    public static PayListener getPayListener() {
        return payListener;
    }

    /**
     * onPayStatus receives the page's status number, onPayStart fires when the page asks for
     * in-app pay, and onConfirm fires whenever any dialog fades out.
     */
    public interface PayListener {
        void onPayStatus(int status);
        void onConfirm();
        void onPayStart();
    }

}
