/*
 * Placeholder payment channel that ignores the pay parameters. It only shows a long toast on the
 * SDK's current activity to confirm that the call arrived.
 */
package com.mitanix.sdk.impl;

import android.app.Activity;
import android.widget.Toast;

import com.mitanix.sdk.IPay;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLSDK;

/**
 * Name: com.mitanix.sdk.impl.SimpleDefaultPay
 *
 * 支付--调用示例
 */

public class SimpleDefaultPay extends IPay {

    public SimpleDefaultPay(Activity activity) {
        super(activity);
    }

    @Override
    public void pay(PayParams payParams) {
        Toast.makeText(XLSDK.getInstance().getActivity(), "调用[支付]接口成功!", Toast.LENGTH_LONG).show();
    }
}
