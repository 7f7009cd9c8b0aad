/*
 * Shows a dialog hosting a WebView whose address comes from a server request rather than being
 * fixed. The constructor inflates the layout, configures the WebView, hides the top bar, starts
 * the request and sizes the window; the response's data.url is then loaded. A progress overlay and
 * the shared loading flag are driven by page events, HTTP callbacks and the back button together.
 * A JavaScript bridge named "java" lets the page close the dialog, open the system browser or
 * feedback screen, and pick and upload images whose uploaded path is handed back to the page.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.quatetia.vip.view.FeedbackActivity;

import org.json.JSONObject;

public class CustomerServiceDialog implements HttpCallback {

    public final View rootView;
    public View progressView;
    /**
     * True from showProgress until fadeOutProgress starts; handleBack reads it to decide between
     * hiding the overlay and navigating.
     */
    public boolean loading;
    public final WebView webView;
    public final Dialog dialog;
    /**
     * Set only from a successful response; shouldOverrideUrlLoading passes it to
     * WebPageDialog.openOutside as the reference page.
     */
    public String url;
    public final Activity activity;

    public CustomerServiceDialog(Activity activity) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(ResourceUtil.getLayout(activity, "quatetia_base_view_web"), null);
        webView = rootView.findViewById(ResourceUtil.getId(activity, "webview"));
        dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "quatetia_dialog_custom_style"));
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        setupWebView();

        // The request is started here, before showDialog runs, so onSuccess may see a dialog that
        // is not yet showing.
        bindViews();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            if (DeviceUtils.isLandscape(rootView.getContext())) {
                //横屏设置dialog
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Landscape takes 70% of the screen width, e.g. 2400 px gives 1680 px, anchored to
                // the start edge at full height.
                lp.width = (int) (DeviceUtils.getScreenSize(rootView.getContext())[0] * 0.7);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.START; // 设置弹窗的位置
                dialog.getWindow().setAttributes(lp);
                // The transparent background keeps the area beside the narrowed dialog from being
                // filled by the style's background.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } else {
                //竖屏设置dialog
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
        }
    }

    public static void show(Activity activity) {
        if (activity == null) {
            return;
        }
        // A fresh instance, WebView and request are created on every call; nothing is reused
        // between shows.
        new CustomerServiceDialog(activity).showDialog();
    }

    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }

    }

    private void bindViews() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        rootView.startAnimation(alphaAnimation);
        rootView.findViewById(ResourceUtil.getId(rootView.getContext(), "btnBack")).setOnClickListener(v -> handleBack());
        rootView.findViewById(ResourceUtil.getId(rootView.getContext(), "top_bar")).setVisibility(View.GONE);

        progressView = rootView.findViewById(ResourceUtil.getId(rootView.getContext(), "progress_view"));
        HttpRequest request = HttpRequestFactory.vipClubRequest();
        startRequest(request);
    }

    // Hides the progress view while loading; otherwise goes back in the page history and closes the dialog if shown.
    private void handleBack() {
        if (loading) {
            fadeOutProgress();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        }

        // Runs even after goBack, so a single press both steps back and starts closing the dialog.
        if (dialog != null && dialog.isShowing()) {
            fadeOutRoot();
        }
    }

    private void setupWebView() {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Exposes every @JavascriptInterface method of this object to page scripts under the name
        // "java".
        webView.addJavascriptInterface(this,"java");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                fadeOutProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures switch to the fallback page from resources; failed
                // images or scripts are ignored.
                if (request.isForMainFrame()) webView.loadUrl(view.getContext().getString(ResourceUtil.getString(view.getContext(), "quatetia_webview_load_err_url")));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If openOutside handles the link it is not loaded here; otherwise it loads inside
                // this WebView, and returning true stops the default handling.
                if (WebPageDialog.openOutside(view, url, CustomerServiceDialog.this.url)) return true;
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    @JavascriptInterface
    public void closeVipWindow() {
        LogUtil.logLong("JavascriptInterface: closeVipWindow");
        // Bridge methods are called off the main thread, so the view animation is posted to the
        // main thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fadeOutRoot();
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        try {
            LogUtil.logLong("Open browser with url: " + url);
            // A malformed url is logged and ignored; any failure to start the viewer, such as no
            // handling app, is caught and logged.
            if (!URLUtil.isValidUrl(url)) {
                LogUtil.logLong("Not an valid url");
                return;
            }
            Uri uri = Uri.parse(url);
            rootView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            LogUtil.logLong("Error opening browser: " + e.getLocalizedMessage());
        }

    }

    @JavascriptInterface
    public void openCustomerService() {
        LogUtil.logLong("openCustomerService....");
        // Starts from the tracked top activity and application context rather than this dialog's
        // activity.
        ActivityTracker.getTopActivity().startActivity((new Intent(ActivityTracker.getAppContext(), FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @JavascriptInterface
    public void uploadImages(int needCount) {
        // Stops early on ARC or when no upload URL is stored; in both cases the page gets no
        // answer.
        if (ProcessUtils.isArcSupported(activity.getApplicationContext())) {
            LogUtil.logLong("can not open gallery due to ARC");
            return;
        }

        String uploadUrl = SpUtils.getString("uploadUrl");
        if (uploadUrl == null) {
            LogUtil.logLong("error upload url is null");
            return;
        }
        ImagePickHelper.getInstance().requestPermission(activity, new ImagePickRequest.ResultCallback() {
            @Override
            public void onResult(String... paths) {
                // An empty or null selection is only logged and nothing is uploaded.
                if (paths == null || paths.length < 1) {
                    LogUtil.logLong("No image selected");
                    return;
                }
                ImageUploader.upload(uploadUrl, "upload-image", new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        LogUtil.logLong("Upload image success");
                        // Upload success sends the returned path back to the page; failure is only
                        // logged.
                        postUploadPath(path);
                    }

                    @Override
                    public void onFailure(String path) {
                        LogUtil.logLong("Upload image failure");
                    }
                }).execute(paths);
            }

            @Override
            public void onCancel() {
                LogUtil.logLong("Cancel picking images");
            }
        }, needCount);
    }

    private void startRequest(HttpRequest request) {
        // A null request leaves the progress view untouched, since onStart never runs.
        if (request == null) {
            return;
        }
        request.setCallback(this);
        request.start();
    }

    private void showProgress() {
        // Shown by both onPageStarted and onStart, so the overlay reappears for each page load and
        // request.
        progressView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        progressView.startAnimation(alphaAnimation);
        loading = true;
    }

    @Override
    public void onStart(HttpRequest request) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onSuccess(HttpRequest request, JSONObject json) {
        // A response arriving while the dialog is not showing is dropped and the progress view is
        // left as it is.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fadeOutProgress();
                // Expects a body like {"data":{"url":...}}; a missing data object or empty url
                // hides the progress but loads nothing.
                JSONObject data = json.optJSONObject("data");
                if (data == null) return;
                String url = data.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    CustomerServiceDialog.this.url = url;
                    loadUrl();
                }
            }
        });
    }

    @Override
    public void onError(HttpRequest request, Exception e) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fadeOutProgress();
            }
        });
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }

    private void fadeOutProgress() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressView.startAnimation(alphaAnimation);
        // Cleared at once while the view becomes GONE only after the 200 ms fade, so a back press
        // during the fade navigates.
        loading = false;
    }

    private void fadeOutRoot() {
        // Fades to 30% over 100 ms and dismisses only when the animation ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(alphaAnimation);
    }

    private void postUploadPath(String filePath) {
        if (null != webView) {
            // Posted with a 1000 ms delay on the WebView's handler, so loadUrl runs on the UI
            // thread.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The path is passed as a quoted JS string literal so it cannot break out of the call
                    webView.loadUrl(
                            "javascript:setUploadPath(" + JSONObject.quote(filePath) + ")");
                }
            }, 1000);
        }
    }
}
