/*
 * Wraps a system NetworkInfo with the NetStatus derived from it through NetStatus.from, a metered
 * flag stored as 1 or 0, a signal strength set later through its setter, and a current IP that has
 * no setter and is assigned directly. toString prints all five under the UCNetworkInfo label.
 */
package app.util;

import android.net.NetworkInfo;

public class NetworkState {

    public NetStatus netStatus;
    public String currentIp;
    public int signalStrength;
    public NetworkInfo sysNetInfo;
    public int metered;

    public NetworkState(NetworkInfo netInfo, boolean metered) {
        // 保存系统的网络信息
        sysNetInfo = netInfo;
        // 从系统网络信息转换成网络状态
        netStatus = NetStatus.from(sysNetInfo);
        // 是否计费
        this.metered = (metered ? 1 : 0);

    }

    @Override
    public String toString() {
        return "UCNetworkInfo{" +
                "sysNetInfo=" + sysNetInfo +
                ", netStatus=" + netStatus +
                ", signalStrength=" + signalStrength +
                ", currentIp='" + currentIp + '\'' +
                ", isMetered=" + metered +
                '}';
    }

    public NetStatus getNetStatus() {
        return netStatus;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public NetworkInfo getSysNetInfo() {
        return sysNetInfo;
    }

    public int getMetered() {
        return metered;
    }
}
