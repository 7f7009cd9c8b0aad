package app.util;

/**
 * 收到 VIP 客服新消息。
 */
public interface MessageListener {
    void onMessage(String content);
}
