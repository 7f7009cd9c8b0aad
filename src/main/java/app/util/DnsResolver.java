package app.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Declares nothing beyond what PingResultHandler already has, besides the lookup of a host's address.
 */
public interface DnsResolver extends PingResultHandler {

    /**
     * 系统解析；IP 字面量原样返回。
     */
    static InetAddress resolve(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
