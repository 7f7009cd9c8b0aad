/*
 * Shows a payment page in a WebView inside a custom dialog. show creates the instance, and init
 * builds and configures the views. At the end of init, loadPaymentUrl sends a request with this
 * object as its HttpCallback. A successful reply with resultCode 200 loads data.paymentUrl into
 * the WebView, and any other reply or a failure shows a blocking error alert. Page starts and
 * finishes show and hide a shared progress view. Closing through the back button, cancel, page
 * script or the error alert reports to PaymentCallback.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentWebDialog implements HttpCallback {

    public WebView webView;
    public Dialog dialog;
    public View rootView;
    public View progressView;
    /**
     * Receives onClose when the dialog is dismissed or cancelled, and onError after the user
     * confirms an error alert.
     */
    public PaymentCallback callback;
    public PaymentParam paymentParam;

    public interface PaymentCallback {
        void onClose();
        void onError(String errorMessage);
    }

    public static void show(Activity context, PaymentParam param, PaymentCallback callback) {
        PaymentWebDialog dialog = new PaymentWebDialog();
        dialog.init(context,param, callback);
        dialog.showDialog();
    }

    public final void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void init(final Activity context,PaymentParam param, PaymentCallback callback) {
        paymentParam = param;
        this.callback = callback;
        LayoutInflater inflater = context.getLayoutInflater();
        rootView = inflater.inflate(ResourceUtil.getLayout(inflater.getContext(),
                "quatetia_base_view_web"), null);
        webView = rootView.findViewById(ResourceUtil.getId(context.getApplicationContext(),"webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call the annotated closeWindow as java.closeWindow(); the object stays
        // bound for the life of this WebView.
        webView.addJavascriptInterface(PaymentWebDialog.this,"java");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // sms: links go to the messaging app, with the ?body= part as the message text
                if (url.startsWith("sms:")) {
                    Uri smsUri = Uri.parse(url);
                    String scheme = smsUri.getScheme();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,smsUri);
                        // Splits on the literal "?body=", so "sms:123?body=Hi%20there" gives
                        // "sms:123" and "Hi%20there". The second part is URL-decoded to "Hi there"
                        // and passed as the sms_body extra.
                        String[]pieces = url.split("\\?body=");
                        if (scheme.equalsIgnoreCase("sms")  && (pieces.length > 1)) {
                            intent = new Intent(Intent.ACTION_VIEW,Uri.parse(pieces[0]));
                            intent.putExtra("sms_body",URLDecoder.decode(pieces[1]));
                        }
                        // If no app can open the intent, the exception is caught and the link is
                        // still reported as handled, so the WebView does not try to load it.
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }  else if(url.startsWith("http:") || url.startsWith("https:")) {
                    // http and https links are loaded in this same WebView, so they stay inside
                    // the dialog and join its back history.
                    view.loadUrl(url);
                }
                // Returning true for every other scheme stops the WebView from loading those links
                // at all.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showDialogOnUiThread();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressOnUiThread();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning false leaves alerts and confirms to the WebView's default handling.
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return false;
            }
        });

        dialog = new Dialog(context, ResourceUtil.getStyle(context, "quatetia_dialog_custom_style"));
        dialog.setContentView(rootView);
        // back or a touch outside closes the page as the back button does
        dialog.setOnCancelListener(d -> callback.onClose());
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        View btnBack = rootView.findViewById(ResourceUtil.getId(context, "btnBack"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button steps back through page history first and closes the dialog only
                // when there is no history left.
                if (webView !=null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismissDialog();
                }
            }
        });
        progressView = rootView.findViewById(ResourceUtil.getId(context,"progress_view"));

        // This is called last so rootView and progressView exist before request callbacks post
        // work to them.
        loadPaymentUrl();
    }

    public final void loadPaymentUrl() {
        ConfigManager config = ConfigManager.getInstance();
        // ConfigManager is prepared before the request is built from paymentParam.
        config.preparePayment();

        HttpRequest httpRequest = HttpRequestFactory.tppRequest(paymentParam);
        httpRequest.setCallback(this);
        httpRequest.start();
    }

    public final void showProgress() {
        if (progressView != null &&
                progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posting to rootView runs hideProgress on the UI thread, whichever thread the caller is on.
     */
    public final void hideProgressOnUiThread() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                PaymentWebDialog.this.hideProgress();
            }
        });
    }

    public final void hideProgress() {
        if (progressView != null &&
                progressView.getVisibility() != View.GONE) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, this posts showProgress and never shows the dialog itself.
     */
    public final void showDialogOnUiThread() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                PaymentWebDialog.this.showProgress();
            }
        });
    }

    /**
     * The alert is not cancelable, so its button is the only way out. Pressing it dismisses the
     * payment dialog, which reports onClose if the dialog was showing, and then reports onError
     * with the same message.
     */
    public final void showError(final String msg) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The alert is attached to the activity returned by
                    // ActivityTracker.getTopActivity(), not to the activity passed to init.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTracker.getTopActivity(),
                            0);
                    builder.setTitle("Error");
                    builder.setCancelable(false);
                    builder.setMessage(msg);
                    builder.setPositiveButton(ResourceUtil.getString(webView.getContext(),
                            "quatetia_payment_option_confirm"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PaymentWebDialog.this.dismissDialog();
                            callback.onError(msg);
                            builder.create().dismiss();
                        }
                    });

                    builder.show();
                }
            });
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        LogUtil.logLong("JavascriptInterface: closePayWindow");
        // JavaScript interface methods are called off the UI thread, so the dismiss is moved to
        // the main thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    /**
     * onClose fires only when the dialog was actually showing, so repeated calls after the first
     * do nothing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            callback.onClose();
        }
    }

    @Override
    public void onStart(HttpRequest request) {
        showDialogOnUiThread();
    }

    @Override
    public void onSuccess(HttpRequest request, JSONObject result) {
        // A missing resultCode reads as 0 and takes the error path. For example,
        // {"resultCode":400,"message":"m","data":["d"]} shows "d", because a non-empty data array
        // overrides message.
        int code = result.optInt("resultCode");
        if (code != 200) {
            String message = result.optString("message");
            JSONArray data = result.optJSONArray("data");
            if(data != null && data.length() > 0) {
                message = data.optString(0);
            }
            showError(message);
        } else {
            // On success, data is expected to be an object holding paymentUrl. A missing key gives
            // an empty string to load.
            JSONObject data = result.optJSONObject("data");
            String url = data.optString("paymentUrl");
            loadUrl(url);
        }
    }

    @Override
    public void onError(HttpRequest request, Exception e) {
        // The progress view is hidden here because no page load will follow to hide it.
        hideProgressOnUiThread();
        showError(e.getMessage());
    }

    /**
     * The load is posted to the UI thread because WebView methods must be called there.
     */
    public final void loadUrl(final String url) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
