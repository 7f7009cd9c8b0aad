/*
 * Sends POST requests through HttpURLConnection. The JSON variant blocks and returns the body. The
 * form variant builds a URL-encoded body inside a Runnable given to ExecutorUtil and reports
 * through HttpCallBack. Both use post, which returns the status code and body as strings.
 */
package com.mitanix.util;

import com.mitanix.analytics.util.ExecutorUtil;
import com.mitanix.tools.log.XlcwLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP POST: JSON 同步请求, 表单在后台线程请求并回调。
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public interface HttpCallBack {
        void onSuccess(Object result);

        void onFail(Object result);
    }

    /** 同步 POST JSON, 返回响应体 (非 200 时为错误响应体); 请求失败返回 null */
    public static String HttpPostByJson(String url, String json) {
        try {
            // The status code is dropped, so an error response's body is returned just like a
            // success body; only exceptions give null.
            return post(url, "application/json; charset=UTF-8", json)[1];
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "HttpPostByJson fail >> " + url + " " + e);
            return null;
        }
    }

    /** 后台 POST 表单; 200 时 onSuccess(响应体), 否则 onFail */
    public static void HttpPostByForm(final Map<String, String> params, final String url, final HttpCallBack callBack) {
        ExecutorUtil.executor(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    // Pairs follow the map's iteration order. Keys and values are URL-encoded and
                    // a null value is sent as empty, so {a:"x y"} gives "a=x+y".
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    String[] result = post(url, "application/x-www-form-urlencoded", form.toString());
                    // Only exactly 200 counts as success; other codes such as 201 or 204 go to
                    // onFail with the body.
                    if ("200".equals(result[0])) {
                        callBack.onSuccess(result[1]);
                    } else {
                        callBack.onFail(result[1]);
                    }
                } catch (Exception e) {
                    // Network and encoding errors also end in onFail, but with the exception text
                    // instead of a body.
                    callBack.onFail(e.toString());
                }
            }
        });
    }

    /** @return {响应码, 响应体} */
    private static String[] post(String url, String contentType, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect timeout is 5 s and the read timeout is 10 s; either one reaches the
            // callers as an exception.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            // For codes of 400 and above the body is on the error stream, which can be null; the
            // body is then empty.
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                is.close();
            }
            return new String[]{String.valueOf(code), out.toString("UTF-8")};
        } finally {
            // Disconnecting in finally releases the connection even when writing or reading
            // throws.
            conn.disconnect();
        }
    }
}
