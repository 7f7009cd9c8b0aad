package com.quatetia.wordsmasking;

/**
 * 聊天消息屏蔽词过滤后的回调
 */
public interface ChatMaskingFilterCallback {
    void OnFiltered(String filterText);
}
