/*
 * Shows an online customer service web page. It inflates its layout, enables JavaScript, asks the
 * server for the page address and loads that address once the answer arrives. The back button
 * finishes the activity.
 */
package com.quatetia.vip.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.HttpCallback;
import app.util.ResourceUtil;
import app.util.ThreadUtil;

import org.json.JSONObject;

/**
 * 在线客服页：客服页（CustomerServiceDialog）的 JS 桥打开它；页面地址由 get-url（action feedback）取得。
 */
public class FeedbackActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayout(this, "quatetia_activity_feedback"));
        webView = findViewById(ResourceUtil.getId(this, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        findViewById(ResourceUtil.getId(this, "btnBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request's action is feedback, and its response carries the address under data.url.
        HttpRequest request = HttpRequestFactory.getUrlRequest("feedback");
        request.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(HttpRequest urlRequest, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                final String url = data == null ? "" : data.optString("url");
                // A missing data object or url ends here and leaves the web view blank; onError
                // does the same.
                if (url.isEmpty()) {
                    return;
                }
                // The load is posted to the main thread because the web view may only be touched
                // there, and this callback may run on another thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }

            @Override
            public void onStart(HttpRequest urlRequest) {
            }

            @Override
            public void onError(HttpRequest urlRequest, Exception e) {
            }
        });
        request.start();
    }
}
