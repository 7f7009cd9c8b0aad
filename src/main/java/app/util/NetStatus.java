/*
 * Maps the system NetworkInfo to one of four states, each with a fixed code from 0 to 3.
 */
package app.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：由系统的 NetworkInfo 得出；getValue 是上报的数值。
 */
public enum NetStatus {
    NET_STATUS_NOT_REACHABLE(0),
    NET_STATUS_WIFI(1),
    NET_STATUS_MOBILE(2),
    NET_STATUS_UNKNOWN(3);

    private final int value;

    NetStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 没有网络或未连接时为不可达。
     */
    public static NetStatus from(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NET_STATUS_NOT_REACHABLE;
        }
        // Only TYPE_WIFI and TYPE_MOBILE get their own state; any other connected type, such as
        // ethernet, becomes NET_STATUS_UNKNOWN with value 3.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_STATUS_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_STATUS_MOBILE;
            default:
                return NET_STATUS_UNKNOWN;
        }
    }
}
