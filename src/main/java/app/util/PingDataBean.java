/*
 * Holds one ping summary of average delay, loss rate and TTL, plus the destination IP and
 * timestamp from BasePingData. It serializes these to JSON together with network state and
 * per-packet results. toJson builds a flat object and nests one record per SinglePingResult under
 * "records".
 */
package app.util;

import com.quatetia.netanalysis.UCNetAnalysisManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingDataBean extends BasePingData {

    public int packageLoss;

    public int ttl;

    public int delay;


    @Override
    public String toString() {
        return "PingDataBean{" +
                "TTL=" + ttl +
                ", delay=" + delay +
                ", loss=" + packageLoss +
                ", dst_ip='" + dstIp + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }


    public void setPackageLoss(int packageLoss) {
        this.packageLoss = packageLoss;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    /**
     * Returns null instead of a partial string when anything in the try fails, including a null
     * networkState or null list, because the NullPointerException is caught too.
     */
    public String toJson(NetworkState networkState, String targetHost , List<SinglePingResult> singlePingResults) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceIp", "");
            jsonObject.put("targetIp", this.dstIp);
            jsonObject.put("target", targetHost);
            jsonObject.put("averageDelay", this.delay);
            jsonObject.put("packageLossRate", this.packageLoss);
            jsonObject.put("netStatus", networkState.getNetStatus().getValue());
            jsonObject.put("signalStrength", networkState.getSignalStrength());
            jsonObject.put("ttl", this.ttl);
            // The roaming flag is written as 1 or 0, not as a boolean.
            jsonObject.put("roaming", networkState.getSysNetInfo().isRoaming() ? 1 : 0);
            jsonObject.put("metered", networkState.getMetered());
            jsonObject.put("index", UCNetAnalysisManager.index);

            JSONArray diagnoseRecord = new JSONArray();
            // Records keep the list's order; an empty list gives an empty array.
            for (SinglePingResult singlePingResult : singlePingResults) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("delay", singlePingResult.getDelay());
                jsonObject1.put("ttl", singlePingResult.getTtl());
                jsonObject1.put("status" , singlePingResult.getStatus());
                diagnoseRecord.put(jsonObject1);
            }
            jsonObject.put("records" , diagnoseRecord);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }
}
