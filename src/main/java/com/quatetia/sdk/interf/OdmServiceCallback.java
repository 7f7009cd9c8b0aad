package com.quatetia.sdk.interf;

/**
 * One callback for a blocked service request, carrying a single bind flag.
 */
public interface OdmServiceCallback {
    /**
     * @param isNeedBind 客服需要先绑定邮箱或手机
     */
    void odmHandleBlock(boolean isNeedBind);
}
