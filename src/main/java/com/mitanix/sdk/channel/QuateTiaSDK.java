/*
 * Holds one QuateTiaInstance for the process. It is built on the first getInstance call by loading
 * a named subclass through reflection, with a fallback to the base class when that fails.
 */
package com.mitanix.sdk.channel;

import com.mitanix.tools.log.XlcwLog;

public class QuateTiaSDK {
    static final String TAG = "QuateTiaSDK";

    private static final String GoogleClazz = "com.mitanix.sdk.channel.QuateTiaGoogleInstance";
    private static QuateTiaInstance instance;

    /**
     * Uses QuateTiaGoogleInstance when that class can be loaded and created. Otherwise, including
     * on any reflection failure, it falls back to the base QuateTiaInstance.
     */
    private static QuateTiaInstance createSelfDevInstance() {
        Class<?> channelClazz = null;
        try {
            channelClazz = Class.forName(GoogleClazz);
        } catch (Exception ignored) {
        }
        try {
            if (channelClazz != null) {
                // newInstance needs an accessible no-arg constructor; a failed cast or a failed
                // construction also ends in the fallback below.
                instance = (QuateTiaInstance) channelClazz.newInstance();
            } else instance = new QuateTiaInstance();
        } catch (Exception e) {
            instance = new QuateTiaInstance();
        }
        // Logs the concrete class so the chosen implementation shows up in logs.
        XlcwLog.protectedD(TAG, "createQuateTiaInstance running -> QuateTiaInstance:" + instance.getClass().getName());
        return instance;
    }

    public static QuateTiaInstance getInstance() {
        if (instance == null) {
            // createSelfDevInstance already sets the static field, and this stores the same object
            // again.
            instance = createSelfDevInstance();
        }
        return instance;
    }


}
