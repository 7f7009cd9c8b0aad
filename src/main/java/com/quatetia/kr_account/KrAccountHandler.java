/*
 * Registers an account center with ConfigManager on class load. Its checkAgreement reads
 * agreementHtml from the JSON config and either confirms at once or shows that page in a web
 * dialog on the current top activity, passing the listener on to the dialog. The HTTP callback
 * field shows the server's message, or an error's localized message, as a long toast on the main
 * thread.
 */
package com.quatetia.kr_account;

import android.text.TextUtils;
import android.widget.Toast;

import com.quatetia.sdk.network.HttpRequest;

import app.util.ActivityTracker;
import app.util.ConfirmListener;
import app.util.ConfigManager;
import app.util.HttpCallback;
import app.util.InitCallback;
import app.util.LogUtil;
import app.util.KrAccountCenter;
import app.util.SpUtils;
import app.util.ThreadUtil;
import app.util.WebPageDialog;

import org.json.JSONObject;

/**
 * Only the account center does work here. The init callback is empty.
 */
public class KrAccountHandler {
    static {
        ConfigManager.getInstance().addInitCallback(new InitCallback() {
            @Override
            public void onInitialized() {

            }

            @Override
            public void onLoginSuccess() {

            }
        });
        ConfigManager.getInstance().addKrAccountCenter(new KrAccountCenter(){

            private final HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onStart(HttpRequest request) {

                }
                @Override
                public void onSuccess(HttpRequest request, JSONObject json) {
                    if(json.optInt("resultCode")==200){
                        JSONObject data = json.optJSONObject("data");
                        if(data!=null){
                            data.optString("url");
                        }
                    }
                    // A toast is shown for every response, whatever its resultCode; a missing
                    // message field gives an empty string.
                    showToast(json.optString("message"));
                }
                @Override
                public void onError(HttpRequest request, Exception e) {
                    showToast(e.getLocalizedMessage());
                }
            };


            @Override
            public void checkAgreement(final ConfirmListener onAgreed) {
                // Show the agreement page first if one is configured, otherwise go on to login
                String agreementHtml = SpUtils.getJsonConfigValue("agreementHtml");
                // TextUtils.isEmpty treats both null and "" as missing, so an absent config key
                // also skips straight to login.
                if (TextUtils.isEmpty(agreementHtml)) {
                    LogUtil.logLong("agreementHtml is not found, move to login view");
                    onAgreed.onConfirm();
                    return;
                }
                // The dialog receives onAgreed, so whether login continues after the page is shown
                // depends on that dialog.
                WebPageDialog.showWebView(
                        ActivityTracker.getTopActivity(),
                        agreementHtml,
                        onAgreed,
                        false
                );
            }

            // Toasts must be created on a thread with a Looper, and HTTP callbacks may arrive on a
            // worker thread, so the toast is posted to the main thread. The application context
            // means no visible activity is needed.
            private void showToast(final String message){
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityTracker.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }

        });
    }
}
