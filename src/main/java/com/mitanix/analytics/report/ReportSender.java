/*
 * Sends one report per call on the shared background thread and keeps the failed ones for later.
 * Each task opens a ReportReissueDB and sends the new report. If that send fails, the task stores
 * the url and data. If it succeeds, the task walks the stored reports and resends them, so stored
 * reports only go out after some later report gets through. The database is closed in the finally
 * block on both paths.
 */
package com.mitanix.analytics.report;

import android.content.Context;

import com.mitanix.analytics.util.ExecutorUtil;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 在后台发送一条上报; 失败时存入 ReportReissueDB, 之后的每次成功上报后补发。
 */
public class ReportSender {
    private static final String TAG = "ReportSender";

    public static void report(final Context context, final String url, final String data) {
        ExecutorUtil.executor(new Runnable() {
            @Override
            public void run() {
                // Opened inside the task, so all database work runs on the executor thread and not
                // on the caller's.
                ReportReissueDB db = new ReportReissueDB(context);
                try {
                    if (!send(url, data)) {
                        db.insert(url, data);
                        return;
                    }
                    reissue(db);
                } finally {
                    db.close();
                }
            }
        });
    }

    private static void reissue(ReportReissueDB db) {
        ArrayList<ReportReissueDB.ReissueLogBean> beans = db.queryAll();
        if (beans == null) {
            return;
        }
        for (ReportReissueDB.ReissueLogBean bean : beans) {
            if (send(bean.requestUrl, bean.requestData)) {
                db.delete(bean.id);
            } else if (bean.frequency + 1 >= ReportReissueDB.MAX_FREQUENCY) {
                // A failed resend is dropped once frequency + 1 reaches MAX_FREQUENCY. For
                // example, if the limit were 3, a row with frequency 2 gives 2 + 1 >= 3 and is
                // deleted. A row with frequency 1 is handed to update with its stored frequency.
                db.delete(bean.id);
            } else {
                db.update(bean.id, bean.frequency);
            }
        }
    }

    /** 服务器回 {"status": 0} 才算成功 */
    private static boolean send(String url, String data) {
        String response = HttpUtil.HttpPostByJson(url, data);
        XlcwLog.privateD(TAG, "send >> " + url + " response:" + response);
        try {
            // optInt falls back to 1, so a response without a status counts as a failure. A null
            // response or text that is not JSON also returns false.
            return response != null && new JSONObject(response).optInt("status", 1) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
