/*
 * Singleton front for the payment plugin. init takes the factory's pay-type plugin, or
 * SimpleDefaultPay when none is registered, and stores it for later calls. The query, pay and
 * order methods forward to that plugin and do nothing before init. The two value getters fall back
 * to the default currency multiple and to null, respectively.
 */
package com.mitanix.sdk.plugin;

import com.mitanix.sdk.Constants;
import com.mitanix.sdk.IPay;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.impl.SimpleDefaultPay;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.PayJsonData;

import java.util.ArrayList;

/**
 * Name: com.mitanix.sdk.plugin.XLPayPlugin
 *
 * 支付-接口-封装调用
 */

public class XLPayPlugin {
    private static final String TAG = "XLPayPlugin";
    private static XLPayPlugin instance;
    /** 支付-接口 */
    private IPay payPlugin;

    public static XLPayPlugin getInstance() {
        if (instance == null) {
            instance = new XLPayPlugin();
        }
        return instance;
    }

    private XLPayPlugin() {}

    /** 初始化支付接口，无插件时使用默认实现 */
    public void init() {
        // Cast without a check, so the plugin registered under the pay type must be an IPay.
        this.payPlugin = (IPay) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);
        XlcwLog.privateD(TAG, "init >> payPlugin = " + payPlugin);
        if (this.payPlugin != null) {
            return;
        }

        // Like the other fallbacks that take an activity, this reads XLSDK's activity at init
        // time.
        this.payPlugin = new SimpleDefaultPay(XLSDK.getInstance().getActivity());
    }

    /** 获取渠道计价点与元对应货币倍数，无插件时为100 */
    public int getCurrencyConversionMultiple() {
        if (this.payPlugin == null) {
            // Before init the Constants default is used, documented above as 100; with it, one
            // yuan corresponds to 100 channel price points, so 6 yuan maps to 600.
            return Constants.CURRENCY_CONVERSION_MULTIPLE_DEFAULT;
        }

        return this.payPlugin.getCurrencyConversionMultiple();
    }

    /** 查询商品 */
    public void queryProducts(ArrayList<String> params) {
        if (this.payPlugin == null) {
            return;
        }

        this.payPlugin.queryProducts(params);
    }

    /** 支付 */
    public void pay(PayParams payParams) {
        if (this.payPlugin == null) {
            return;
        }

        this.payPlugin.pay(payParams);
    }

    /** 传递订单信息 */
    public void callOrderInfo(String jsonStr) {
        if (this.payPlugin == null) {
            return;
        }

        this.payPlugin.callOrderInfo(jsonStr);
    }

    /** 构建订单参数签名Json数据 */
    public String getOrderSignJson(PayJsonData jsonData) {
        if (this.payPlugin == null) {
            // Returns null, not an empty string, before init, so callers of the signed-order JSON
            // must handle null.
            return null;
        }

        return this.payPlugin.getOrderSignJson(jsonData);
    }
}
