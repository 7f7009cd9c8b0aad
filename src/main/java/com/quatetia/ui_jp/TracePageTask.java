package com.quatetia.ui_jp;

import app.util.ActivityTracker;
import app.util.ApiHost;
import app.util.WebPageDialog;

/**
 * Opens the ApiHost trace page in a web view over the top activity. requestPasswordReset posts
 * it to the main thread.
 */
public class TracePageTask implements Runnable {
    public final LoginOptionsHandler parent;

    public TracePageTask(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        WebPageDialog.showWebView(ActivityTracker.getTopActivity(), ApiHost.getTraceUrl());
    }
}
