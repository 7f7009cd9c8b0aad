package com.quatetia.sdk.interf;

/**
 * 翻译结果回调（翻译模块未加载时不会被调用）。
 */
public interface TranslationCallback {
}
