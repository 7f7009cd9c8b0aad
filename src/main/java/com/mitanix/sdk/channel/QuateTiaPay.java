/*
 * Payment adapter that logs each request and hands its PayParams unchanged to the shared
 * QuateTiaSDK instance.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IPay;
import com.mitanix.sdk.PayParams;
import com.mitanix.tools.log.XlcwLog;

public class QuateTiaPay extends IPay {

    public QuateTiaPay(Activity activity) {
        super(activity);
    }

    @Override
    public void pay(PayParams params) {
        XlcwLog.privateD(QuateTiaSDK.TAG, "pay >> ");
        QuateTiaSDK.getInstance().pay(params);
    }


}
