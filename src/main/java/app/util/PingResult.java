/*
 * Collects ping packages for one target and derives statistics from them; a package counts as
 * answered only when it is non-null, has a successful status and a non-zero delay.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class PingResult {
  public final String targetIp;
  public final List packages;
  public final long timestamp;
  public String localIp;

  public PingResult(String targetIp, long timestamp) {
    this.targetIp = targetIp;
    this.timestamp = timestamp;
    packages = new ArrayList();
  }

  @Override
  public String toString() {
    return "PingResult{" +
      "targetIp='" + targetIp + '\'' +
      ", pingPackages=" + packages +
      ", timestamp=" + timestamp +
      ", localIp='" + localIp + '\'' +
      '}';
  }

  /**
   * Averages delays of answered packages and rounds, e.g. delays 10 and 21 give 15.5, rounded to
   * 16; with none answered 0/0 is NaN and Math.round returns 0.
   */
  public int averageDelay() {
    float totalDelay = 0f;
    int validCount = 0;
    for (SinglePingResult pkg : (List<SinglePingResult>) packages) {
      if (pkg != null && pkg.getStatus() == PingStatus.CMD_STATUS_SUCCESSFUL) {
        if (pkg.delay != 0) {
          totalDelay += pkg.delay;
          validCount++;
        }
      }
    }
    return Math.round(totalDelay / validCount);
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int lossPercent() {
    float totalCount = packages.size();
    int lossCount = 0;
    for (SinglePingResult pkg : (List<SinglePingResult>) packages) {
      if (pkg == null
        || pkg.getStatus() != PingStatus.CMD_STATUS_SUCCESSFUL
        || pkg.delay == 0F) {
        lossCount++;
      }
    }
    // Unanswered share of all packages, e.g. 1 of 4 gives 25; an empty list gives NaN, rounded to
    // 0.
    return Math.round((lossCount / totalCount) * 100);
  }

  public String getTargetIp() {
    return targetIp;
  }

  /**
   * Appends to the existing list rather than replacing it; null clears it.
   */
  public PingResult setPackages(List packages) {
    if (packages == null) {
      this.packages.clear();
    } else {
      this.packages.addAll(packages);
    }
    return this;
  }

  public String getLocalIp() {
    return localIp;
  }

  public List getPackages() {
    return packages;
  }

  /**
   * TTL of the first answered package, or 0 if none.
   */
  public int getFirstTtl() {
    for (SinglePingResult pkg : (List<SinglePingResult>) packages) {
      if (pkg != null
        && pkg.getStatus() == PingStatus.CMD_STATUS_SUCCESSFUL
        && pkg.delay != 0F) {
        return pkg.ttl;
      }
    }
    return 0;
  }

  public void setLocalIp(String localIp) {
    this.localIp = localIp;
  }
}
