package com.quatetia.wordsmasking;

/**
 * 聊天消息被服务器屏蔽时的回调
 */
public interface ChatMaskingShieldCallback {
    void OnShielded(String replaceBlockText);
}
