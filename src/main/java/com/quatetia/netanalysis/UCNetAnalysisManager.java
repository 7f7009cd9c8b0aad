/*
 * Runs one diagnosis round over a list of addresses: it reports the active network state first,
 * then pings each address in turn and sends each record's JSON to the listener. A per-thread flag
 * makes any call made from inside a listener callback on the same thread return at once. The
 * finally block clears that flag even if a ping or a callback throws. The two public static
 * counters let the records name the round and the address being processed.
 */
package com.quatetia.netanalysis;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.List;

import app.util.NetworkState;
import app.util.PingDataBean;
import app.util.PingResult;
import app.util.PingTask;
import app.util.ResultListener;

/**
 * 网络诊断：依次 ping 给定的地址，每个地址的记录（PingDataBean 的 JSON）交给 ResultListener：有回包的给
 * onSuccess，全部丢包或 ping 不成的给 onFailure；每轮开始先用 onResult 报告当前网络状态。
 * 在调用者的线程上执行。
 */
public class UCNetAnalysisManager {
    /** 本轮中正在 ping 的地址序号，ping 记录带上它 */
    public static int index;
    /** 已开始的诊断轮数，路由记录带上它 */
    public static int analysisIndex;

    private static final int PING_COUNT = 4;
    private static UCNetAnalysisManager instance;
    /** 正在诊断的线程：结果回调里再发起的诊断并入这一轮，不再另起（否则一直不通的地址会无限重试） */
    private static final ThreadLocal<Boolean> analysing = new ThreadLocal<>();

    private final Context context;
    private ResultListener resultListener;

    private UCNetAnalysisManager(Context context) {
        this.context = context;
    }

    public static synchronized UCNetAnalysisManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds an activity; later calls
            // ignore the context they pass.
            instance = new UCNetAnalysisManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null until the Context overload has created the instance.
     */
    public static UCNetAnalysisManager getInstance() {
        return instance;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void startAnalysis(List<String> ips) {
        if (analysing.get() != null) {
            return;
        }
        analysing.set(true);
        try {
            analysisIndex++;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkState state = new NetworkState(manager.getActiveNetworkInfo(), manager.isActiveNetworkMetered());
            // A listener must be set before this call; with none it throws NullPointerException,
            // and the finally block still clears the guard.
            resultListener.onResult(state);
            // An empty list still reports the network state but pings nothing.
            for (int i = 0; i < ips.size(); i++) {
                index = i;
                PingResult result = new PingTask(ips.get(i), PING_COUNT).call();
                PingDataBean bean = new PingDataBean();
                bean.dstIp = result.getTargetIp();
                bean.timestamp = result.getTimestamp();
                bean.setDelay(result.averageDelay());
                bean.setPackageLoss(result.lossPercent());
                bean.setTtl(result.getFirstTtl());
                // null without a network (no system network info): nothing to upload then
                String json = bean.toJson(state, ips.get(i), result.getPackages());
                if (json == null) {
                    continue;
                }
                // For example, a loss of 75 goes to onSuccess, and only a loss of 100 goes to
                // onFailure.
                if (result.lossPercent() < 100) {
                    resultListener.onSuccess(json);
                } else {
                    resultListener.onFailure(json);
                }
            }
        } finally {
            analysing.remove();
        }
    }
}
