/*
 * When the class is loaded, registers a listener that marks the floating icon as having unread
 * messages.
 */
package com.quatetia.vip;

import app.util.ConfigManager;
import app.util.FloatWindow;
import app.util.MessageListener;

/**
 * VIP 客服消息：QuatetiaSdk.loadHandlers 按名加载时登记为 ConfigManager 的消息监听。
 * MessagePoller 收到的新消息让悬浮图标显示红点和提示，并把未读数交给 VipCustomerServiceMessageCallback。
 */
public class VipHandler implements MessageListener {

    static {
        ConfigManager.getInstance().setMessageListener(new VipHandler());
    }

    @Override
    public void onMessage(String content) {
        // The content is ignored: every message sets the count to 1 rather than adding to it.
        FloatWindow.getInstance().setUnreadCount(1);
    }
}
