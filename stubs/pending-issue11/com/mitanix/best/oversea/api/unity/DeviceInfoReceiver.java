package com.mitanix.best.oversea.api.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Temporary compile shim (see stubs/pending-issue11/README.md): issue 11 brings the real class. */
public class DeviceInfoReceiver extends BroadcastReceiver {
    public DeviceInfoReceiver(SendMsgUnity msg) {
    }

    public IntentFilter getListenerIntent() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
