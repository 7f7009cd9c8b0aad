/*
 * call runs the system ping through ShellTask.execute and always returns a PingResult holding
 * exactly count packages, stamped with the current time.
 */
package app.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ping 一个地址 count 次（系统的 ping 命令），每个包的结果收进 PingResult：有回包的记为成功（带 ttl
 * 与延迟），没回的记为失败；命令没能执行时每个包都记为失败。
 */
public class PingTask extends ShellTask {
    /**
     * Captures ttl and round-trip ms from a reply line, e.g. "ttl=57 time=12.3 ms" gives ttl 57
     * and delay 12.3.
     */
    private static final Pattern REPLY = Pattern.compile("ttl=(\\d+) time=([\\d.]+) ms");

    public final String targetIp;
    public final int count;

    public PingTask(String targetIp, int count) {
        this.targetIp = targetIp;
        this.count = count;
    }

    @Override
    public PingResult call() {
        String output = null;
        try {
            // -n skips name lookups, -c sets the packet count and -W 1 waits at most one second
            // for each reply.
            output = execute("ping -n -c " + count + " -W 1 " + targetIp);
        } catch (IOException | InterruptedException e) {
            LogUtil.logLong("ping " + targetIp + " failed: " + e);
        }
        // After an exception output is still null, which parse reads as no replies.
        return parse(output);
    }

    /**
     * 每行回包（ttl=.. time=.. ms）一个成功的包，其余的包记为失败。
     */
    public PingResult parse(String output) {
        List<SinglePingResult> packages = new ArrayList<>();
        Matcher reply = REPLY.matcher(output == null ? "" : output);
        // Replies are taken in output order, not by sequence number, and never beyond count.
        // Example: count 4 with 3 reply lines gives 3 successes then 1 failure, even if the lost
        // packet was the second.
        while (packages.size() < count && reply.find()) {
            SinglePingResult single = new SinglePingResult(targetIp).setStatus(PingStatus.CMD_STATUS_SUCCESSFUL);
            single.ttl = Integer.parseInt(reply.group(1));
            single.delay = Float.parseFloat(reply.group(2));
            packages.add(single);
        }
        while (packages.size() < count) {
            packages.add(new SinglePingResult(targetIp).setStatus(PingStatus.CMD_STATUS_FAILED));
        }
        return new PingResult(targetIp, System.currentTimeMillis()).setPackages(packages);
    }

    @Override
    public void onFinished(String errorOutput) {
        if (errorOutput != null) {
            LogUtil.logLong("ping " + targetIp + ": " + errorOutput);
        }
    }
}
