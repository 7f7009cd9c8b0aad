/*
 * Base for a payment plugin, where only pay must be implemented. The other operations log a
 * private warning marked [Unrealized]. By default getOrderSignJson yields null and the conversion
 * multiple is Constants' default of 100.
 */
package com.mitanix.sdk;

import android.app.Activity;

import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.PayJsonData;

import java.util.ArrayList;

public abstract class IPay {
    private static final String TAG = IPay.class.getSimpleName();
    public static final int PLUGIN_TYPE = 2;
    public Activity activity;

    public abstract void pay(PayParams payParams);

    public IPay(Activity activity) {
        this.activity = activity;
    }

    public void queryProducts(ArrayList<String> productIdList) {
        XlcwLog.privateW(TAG, "queryProducts [Unrealized] >> productIdList:" + productIdList);
    }

    public void callOrderInfo(String orderInfo) {
        XlcwLog.privateW(TAG, "callOrderInfo [Unrealized] >> orderInfoJson:" + orderInfo);
    }

    /**
     * payJsonData must be non-null because toString is called for the log. Callers get null unless
     * a subclass overrides this.
     */
    public String getOrderSignJson(PayJsonData payJsonData) {
        XlcwLog.privateW(TAG, "getOrderSignJson [Unrealized] >> payJsonData:" + payJsonData.toString());
        return null;
    }

    public int getCurrencyConversionMultiple() {
        return Constants.CURRENCY_CONVERSION_MULTIPLE_DEFAULT;
    }
}
