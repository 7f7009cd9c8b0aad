/*
 * An Application subclass that calls super in each lifecycle callback and then forwards the
 * callback to the XLSDK singleton. In attachBaseContext, MultiDex.install runs before XLSDK is
 * touched, so classes held in secondary dex files can load by the time the SDK code executes.
 */
package com.mitanix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class XLApplication extends Application {
    @Override // android.app.Application
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        XLSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        XLSDK.getInstance().onAppCreate(this);
    }

    @Override // android.app.Application, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XLSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override // android.app.Application
    public void onTerminate() {
        super.onTerminate();
        XLSDK.getInstance().onAppTerminate();
    }
}
