/*
 * Registers an instance with ConfigManager once, when the class is first loaded, and then opens
 * the customer service page, the floating icon or both over the current top activity. dismiss
 * removes only the icon, not a page that is already open.
 */
package com.quatetia.kefu;

import android.app.Activity;

import app.util.ActivityTracker;
import app.util.ConfigManager;
import app.util.FeedbackModule;
import app.util.FloatWindow;
import app.util.CustomerServiceDialog;

/**
 * 客服模块：QuatetiaSdk.loadHandlers 按名加载时登记为 ConfigManager 的反馈模块。
 * 简版只打开客服页（CustomerServiceDialog），完整版再加上悬浮图标（FloatWindow），点图标也打开客服页。
 */
public class FeedbackHandler implements FeedbackModule {

    static {
        ConfigManager.getInstance().addFeedbackHandler(new FeedbackHandler());
    }

    @Override
    public void updateLevel(int level) {
        // 客服页按会话（账号、区服、角色）取内容，等级不用另存
    }

    @Override
    public void showSimple() {
        CustomerServiceDialog.show(ActivityTracker.getTopActivity());
    }

    @Override
    public void showFull() {
        Activity activity = ActivityTracker.getTopActivity();
        // Without a top activity neither the icon nor the page can be attached, so nothing is
        // shown.
        if (activity == null) {
            return;
        }
        FloatWindow.getInstance().show(activity);
        FloatWindow.getInstance().attachToWindow(activity);
        CustomerServiceDialog.show(activity);
    }

    @Override
    public void dismiss() {
        FloatWindow.getInstance().removeIcon();
    }
}
