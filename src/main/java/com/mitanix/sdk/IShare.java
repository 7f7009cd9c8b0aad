/*
 * Contract for share plugins; share receives one ShareParams per call.
 */
package com.mitanix.sdk;

/**
 * 分享插件接口; 插件类型 3 (Constants.PLUGIN_TYPE_SHARE)。
 */
public interface IShare {
    int PLUGIN_TYPE = 3;

    void share(ShareParams shareParams);
}
