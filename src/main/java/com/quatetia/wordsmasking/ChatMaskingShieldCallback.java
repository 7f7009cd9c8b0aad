/*
 * Implementers receive the masked text as the only argument when a message is blocked.
 */
package com.quatetia.wordsmasking;

/**
 * 服务器屏蔽了这条聊天消息：收到掩码后的文本。
 */
public interface ChatMaskingShieldCallback {
    void OnShielded(String maskedText);
}
