/*
 * Receives forwarded analytics events with their parameters, and purchases with revenue and
 * currency.
 */
package app.util;

import android.os.Bundle;

/**
 * 打点转发：SdkController 把每个事件和购买交给注册的模块（FirebaseHandler）。
 */
public interface TrackingListener {
    void logEvent(String eventName, Bundle params);

    void logPurchase(double revenue, String currency);
}
