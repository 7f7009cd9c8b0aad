/*
 * Traces the route to each address by pinging it once with TTL 1, 2 and so on up to 30, stopping
 * at the first reply that carries a time. execute takes the current address list and callback and
 * then, on a background thread, runs trace for each address in order and passes each hop list to
 * the callback. Each HopTask runs one ping through ShellTask.execute and parses the output with
 * HOP. A hop that nothing matches keeps "*" for both its address and its time. The list and
 * callback live on the shared singleton, so withIps and setCallback must come before execute.
 */
package app.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 逐个地址探测路由：以递增的 TTL（1 到 30）各 ping 一次，直到目标回应；每一跳记下回应的 IP 和耗时
 * （没有回应的一跳记 "*"）。每个地址探完，把它的各跳（IpTimeRecord）交给 TraceCallback。在后台线程执行。
 */
public class RouteTracer {
    /**
     * Upper bound on the TTL, so an address that never answers gives exactly 30 hop records.
     */
    private static final int MAX_HOPS = 30;
    /** 目标的回包（带 time）或途中路由器的“超时”回应 */
    private static final Pattern HOP = Pattern.compile(
            "[Ff]rom (\\S+?):? icmp_seq=\\d+ (?:ttl=\\d+ time=([\\d.]+ ms)|Time to live exceeded)");
    private static final RouteTracer instance = new RouteTracer();

    /**
     * Starts empty, so execute without an earlier withIps runs no trace.
     */
    private List<String> ips = new ArrayList<>();
    private TraceCallback callback;

    public static RouteTracer getInstance() {
        return instance;
    }

    public RouteTracer withIps(List<String> ips) {
        // Copies the caller's list, so later changes the caller makes to it do not reach a run.
        this.ips = new ArrayList<>(ips);
        return this;
    }

    public RouteTracer setCallback(TraceCallback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        // Taken into locals so that a later withIps or setCallback on the shared instance does not
        // change a run already queued.
        final List<String> targets = ips;
        final TraceCallback traceCallback = callback;
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String target : targets) {
                    // One callback per address, in list order, made only after every hop for that
                    // address has been probed.
                    traceCallback.onResult(target, trace(target));
                }
            }
        });
    }

    public List<IpTimeRecord> trace(String target) {
        List<IpTimeRecord> hops = new ArrayList<>();
        // A target three hops away gives records for TTL 1, 2 and 3; the loop stops on the hop
        // where reached is set.
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            HopTask task = new HopTask(target, ttl);
            hops.add(task.call());
            if (task.reached) {
                break;
            }
        }
        return hops;
    }

    public interface TraceCallback {
        /**
         * The list holds one IpTimeRecord per TTL tried, in TTL order.
         */
        void onResult(String target, List ipTimeList);
    }

    /**
     * 一跳：ping 一次，TTL 为 ttl。途中路由器的回应不带时间，记下命令所用的时间。
     */
    static class HopTask extends ShellTask {
        final String target;
        final int ttl;
        /**
         * Set by call and read by trace right after it.
         */
        boolean reached;

        HopTask(String target, int ttl) {
            this.target = target;
            this.ttl = ttl;
        }

        @Override
        public IpTimeRecord call() {
            IpTimeRecord hop = new IpTimeRecord();
            // These defaults stay when no output line matches or the command fails.
            hop.setIp("*");
            hop.setTime("*");
            // Taken before the command runs, so a router hop's time is the duration of the whole
            // command.
            long start = System.nanoTime();
            try {
                // One packet (-c 1), numeric addresses (-n), a one-second wait (-W 1) and the
                // hop's TTL (-t).
                String output = execute("ping -n -c 1 -W 1 -t " + ttl + " " + target);
                // Null output counts as empty, so nothing matches and the hop keeps "*".
                Matcher matcher = HOP.matcher(output == null ? "" : output);
                if (matcher.find()) {
                    // A time group means the target itself answered; a time-exceeded line means a
                    // router on the way.
                    reached = matcher.group(2) != null;
                    hop.setIp(matcher.group(1));
                    // An elapsed 12,345,678 ns gives "12.346 ms"; Locale.US keeps a dot as the
                    // decimal mark.
                    hop.setTime(reached ? matcher.group(2)
                            : String.format(Locale.US, "%.3f ms", (System.nanoTime() - start) / 1e6));
                }
            } catch (IOException | InterruptedException e) {
                // The hop comes back as "*" with reached false, so trace moves on to the next TTL.
                LogUtil.logLong("trace " + target + " failed: " + e);
            }
            return hop;
        }

        @Override
        public void onFinished(String errorOutput) {
            // Error output is logged only when there is some.
            if (errorOutput != null) {
                LogUtil.logLong("trace " + target + ": " + errorOutput);
            }
        }
    }
}
