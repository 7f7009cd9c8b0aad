/*
 * Holds one packet's ping result for a target IP: delay, TTL and a status, with the IP and status
 * fields inherited from TargetIpHolder.
 */
package app.util;

public class SinglePingResult  extends TargetIpHolder {

    int ttl;

    float delay = 0;

    public SinglePingResult(String targetIp) {
        super(targetIp);
    }

    @Override
    public String toString() {
        return "SinglePackagePingResult{" +
                "delaiy=" + delay +
                ", TTL=" + ttl +
                ", targetIp='" + value + '\'' +
                ", status=" + status +
                '}';
    }

    public float getDelay() {
        return delay;
    }

    /**
     * Returns this so a status can be chained onto construction.
     */
    public SinglePingResult setStatus(PingStatus status) {
        this.status = status;
        return this;
    }

    public int getTtl() {
        return ttl;
    }
}
