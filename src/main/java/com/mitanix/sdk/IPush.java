/*
 * Contract for push plugins; init receives the Application and a platform string.
 */
package com.mitanix.sdk;

import android.app.Application;

/**
 * 推送插件接口; 插件类型 5 (Constants.PLUGIN_TYPE_PUSH)。
 */
public interface IPush {
    int PLUGIN_TYPE = 5;

    void init(Application context, String platform);
}
