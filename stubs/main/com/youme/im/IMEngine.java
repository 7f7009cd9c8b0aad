package com.youme.im;

import android.content.Context;

/**
 * Stand-in for the YouMe voice-chat engine (com.youme.im.IMEngine). It keeps whether it was
 * initialised and uninitialised, as the engine reports it.
 */
public class IMEngine {
    private static boolean isInit = false;

    public static void init(Context context) {
        isInit = context != null;
    }

    public static boolean IsInit() {
        return isInit;
    }

    public static void IM_Uninit() {
        isInit = false;
    }
}
