/*
 * Starts network diagnostics once the SDK configuration has initialised, and uploads what they
 * find. A static initialiser hooks startNetAnalysis into configuration start-up on a background
 * thread. startNetAnalysis registers one result listener on the analysis manager and may call
 * probeStoredIps. probeStoredIps parses a stored host list, runs a route trace that uploads
 * per-hop timings, and starts the manager's analysis on the same list. The listener uploads
 * results through the ping request on success; on failure it uploads through the analysis request
 * and calls probeStoredIps again.
 */
package com.quatetia.netanalysis;

import android.text.TextUtils;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.ActivityTracker;
import app.util.ConfigManager;
import app.util.DnsResolver;
import app.util.HttpCallback;
import app.util.InitCallback;
import app.util.IpTimeRecord;
import app.util.RouteTracer;
import app.util.LogUtil;
import app.util.NetworkState;
import app.util.ResultListener;
import app.util.SpUtils;
import app.util.ThreadUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and there is no instance state, so the static block below runs once, when
 * the class is initialised.
 */
public class NetAnalysisHandler {

    static {
        // The analysis is started from this callback on a background thread, not on the thread
        // that loads the class.
        ConfigManager.getInstance().addInitCallback(new InitCallback() {
            @Override
            public void onInitialized() {
                ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        startNetAnalysis();
                    }
                });
            }

            // Login has no effect on the diagnostics.
            @Override
            public void onLoginSuccess() {

            }


        });
    }

    public static void startNetAnalysis() {
        // The listener is registered before the optional probe below, so it is already in place
        // when probeStoredIps starts the manager's analysis.
        UCNetAnalysisManager.getInstance(ActivityTracker.getAppContext()).setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The result string is passed to the request factory unchanged; upload errors are
                // ignored and a success response is only logged.
                HttpRequest httpRequest = HttpRequestFactory.netPingRequest(result);
                httpRequest.setCallback(new HttpCallback() {
                    @Override
                    public void onStart(HttpRequest request) {

                    }

                    @Override
                    public void onSuccess(HttpRequest request, JSONObject response) {
                        LogUtil.logLong("Upload net-ping result: " + response);
                    }

                    @Override
                    public void onError(HttpRequest request, Exception e) {

                    }
                });
                httpRequest.start();
            }

            @Override
            public void onFailure(String result) {

                HttpRequest httpRequest = HttpRequestFactory.netAnalysisRequest(result);
                httpRequest.setCallback(new HttpCallback() {
                    @Override
                    public void onStart(HttpRequest request) {

                    }

                    @Override
                    public void onSuccess(HttpRequest request, JSONObject response) {
                        LogUtil.logLong("Upload analysis result: " + response);
                    }

                    @Override
                    public void onError(HttpRequest request, Exception e) {

                    }
                });
                httpRequest.start();
                // After uploading a failed analysis, the stored list is probed again, which also
                // starts the manager's analysis again.
                probeStoredIps();
            }

            @Override
            public void onResult(NetworkState state) {
                LogUtil.logLong("onNetworkStatusChanged--->" + state.toString());
            }
        });

        // Probes only when this preference is empty or shorter than three characters; for example,
        // a value of length 2 still probes, while one of length 3 does not.
        if (TextUtils.isEmpty(SpUtils.getString("adsadas123123")) || SpUtils.getString("adsadas123123").length() < 3) {
            probeStoredIps();
        }
    }

    /**
     * Parses the stored IP list and times each IP through RouteTracer. It then starts
     * UCNetAnalysisManager on the same list. Any exception while parsing is printed and swallowed,
     * so nothing reaches the caller.
     */
    private static void probeStoredIps() {
        // Returns early when the key has no stored value at all.
        if (SpUtils.getString("sadhakjdhaskjdh1232143", null) == null) {
            return;
        }
        String ips = SpUtils.getString("sadhakjdhaskjdh1232143");

        // Two characters or fewer is at most an empty bracket pair such as [], so there is nothing
        // to probe.
        if (TextUtils.isEmpty(ips) || ips.length() <= 2) {
            return;
        }

        try {
            LogUtil.logLong("ips " + ips);
            // The stored value looks like ["a","b"]: strip the brackets, then the quotes of each entry
            ips = ips.substring(1, ips.length() - 1);
            // Example: ["h1","h2"] becomes "h1","h2", which splits into two quoted entries, and
            // each entry loses its first and last character to give h1 and h2. An entry shorter
            // than two characters throws StringIndexOutOfBoundsException, which is caught below,
            // so neither the trace nor the analysis starts.
            String[] quotedIps = ips.split(",");
            List<String> ipList = new ArrayList<>(quotedIps.length);
            for (String quotedIp : quotedIps) {
                LogUtil.logLong(quotedIp.substring(1, quotedIp.length() - 1));
                ipList.add(quotedIp.substring(1, quotedIp.length() - 1));
            }

            // The callback must be set before execute(); each reported target becomes one JSON
            // upload of target, targetIp, index and the hop list.
            RouteTracer.getInstance().withIps(ipList).setCallback(new RouteTracer.TraceCallback() {
                @Override
                public void onResult(String target, List ipTimeList) {
                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("target", target);
                        JSONArray array = new JSONArray();
                        // The raw list is cast without a check; an element of another type throws
                        // ClassCastException, and the catch below prints it and skips this
                        // target's upload.
                        for (IpTimeRecord ipTime : (List<IpTimeRecord>) ipTimeList) {
                            JSONObject ipTimeJson = new JSONObject();
                            ipTimeJson.put("ip", ipTime.getIp());
                            ipTimeJson.put("time", ipTime.getTime());
                            array.put(ipTimeJson);
                        }

                        // If DNS resolution of the target fails, the target string itself is
                        // reported as targetIp.
                        try {
                            jsonObject.put("targetIp", DnsResolver.resolve(target).getHostAddress());
                        } catch (UnknownHostException e) {
                            jsonObject.put("targetIp", target);
                        }

                        // Reads the manager's static index at the moment this result arrives.
                        jsonObject.put("index", UCNetAnalysisManager.analysisIndex);

                        jsonObject.put("result", array);


                        LogUtil.logLong("data: " + jsonObject);

                        // The request is sent without a callback, so its outcome is not observed.
                        HttpRequestFactory.netTraceRouteRequest(jsonObject.toString()).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();


            // Starts right after the trace is launched, on the same parsed list.
            UCNetAnalysisManager.getInstance().startAnalysis(ipList);
        } catch (Exception e) {
            // Parsing and start-up failures are only printed; the caller never sees them.
            e.printStackTrace();
        }
    }
}
