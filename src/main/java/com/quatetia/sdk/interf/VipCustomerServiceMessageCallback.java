package com.quatetia.sdk.interf;

/**
 * Called with the current unread count when new customer-service messages arrive.
 */
public interface VipCustomerServiceMessageCallback {
    void onNewMessageComing(int unreadCount);
}
