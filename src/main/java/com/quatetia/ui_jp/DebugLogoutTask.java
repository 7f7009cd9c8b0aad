package com.quatetia.ui_jp;

import app.util.ActivityTracker;
import app.util.ApiHost;
import app.util.WebPageDialog;

/**
 * Opens the ApiHost trace page in a web view over the top activity. log posts it to the main
 * thread.
 */
public class DebugLogoutTask implements Runnable {
    public final LoginOptionsHandler parent;

    public DebugLogoutTask(LoginOptionsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        WebPageDialog.showWebView(ActivityTracker.getTopActivity(), ApiHost.getTraceUrl());
    }
}
