/*
 * Placeholder share channel that ignores the share parameters. It only shows a long toast on the
 * SDK's current activity to confirm the call.
 */
package com.mitanix.sdk.impl;

import android.widget.Toast;

import com.mitanix.sdk.IShare;
import com.mitanix.sdk.ShareParams;
import com.mitanix.sdk.XLSDK;

/**
 * Name: com.mitanix.sdk.impl.SimpleDefaultShare
 *
 * 分享--调用示例
 */

public class SimpleDefaultShare implements IShare {

    @Override
    public void share(ShareParams shareParams) {
        Toast.makeText(XLSDK.getInstance().getActivity(), "调用[分享]接口成功!", Toast.LENGTH_LONG).show();
    }
}
