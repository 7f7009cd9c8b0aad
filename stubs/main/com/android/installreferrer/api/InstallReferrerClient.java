// Stand-in for the Play Store install-referrer service, which is not on this machine. It answers
// with the referrer that the start command (-Dinstall.referrer=...) or a test sets (setReferrer);
// with none set, the service reports itself unavailable.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public class InstallReferrerClient {

    public static volatile String referrer = System.getProperty("install.referrer");
    public static volatile long clickSeconds;
    public static volatile long installBeginSeconds;

    private boolean connected;

    public static void setReferrer(String value, long click, long installBegin) {
        referrer = value;
        clickSeconds = click;
        installBeginSeconds = installBegin;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The listener is called before this method returns and no service is bound. The library binds
     * to the Play Store and answers later.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        connected = referrer != null;
        listener.onInstallReferrerSetupFinished(connected
                ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE);
    }

    public boolean isReady() {
        return connected;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        return new ReferrerDetails(referrer, clickSeconds, installBeginSeconds);
    }

    public void endConnection() {
        connected = false;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }
}
