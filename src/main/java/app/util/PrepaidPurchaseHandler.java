package app.util;

/**
 * 预注册奖励：创建角色时由 QuatetiaSdk.consumePendingPurchase 调用。
 */
public interface PrepaidPurchaseHandler {
    void onRestore();
}
