/*
 * Implementers receive the masked text as the only argument once filtering has finished.
 */
package com.quatetia.wordsmasking;

/**
 * 聊天消息可以发出：收到屏蔽词掩码后的文本。
 */
public interface ChatMaskingFilterCallback {
    void OnFiltered(String maskedText);
}
