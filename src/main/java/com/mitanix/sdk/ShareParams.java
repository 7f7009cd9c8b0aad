package com.mitanix.sdk;

/**
 * 分享参数, 由调用方交给分享插件 (XLSharePlugin.share)。
 */
public class ShareParams {
}
