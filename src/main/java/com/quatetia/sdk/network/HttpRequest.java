/*
 * Builds, signs and posts one form request for a named event, either inline through execute or on
 * its own thread through start. When no URL is given, the event name picks the host. buildParams
 * merges the caller's map with device and session fields, sorts the keys and adds a signature that
 * native encrypt computes over the sorted key and value arrays. execute posts through DnsClient
 * and reports start, success or error to an optional HttpCallback, which must be set before the
 * request runs. RequestBuilder URL-encodes each value before the request is built.
 */
package com.quatetia.sdk.network;

import android.content.Context;
import android.text.TextUtils;

import app.util.ActivityTracker;
import app.util.ApiHost;
import app.util.DeviceInfo;
import app.util.DnsClient;
import app.util.HttpCallback;
import app.util.LogUtil;
import app.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends Thread{

    static {
        // The native library loads when the class initialises, so encrypt can be called before any
        // request runs.
        System.loadLibrary("quatetia-lib");
    }

    public final String event;
    public final HashMap params;
    public String url;
    public String cookie;
    public HttpCallback callback;

    public HttpRequest(String url, String event, HashMap params) {
        this.url = url;
        this.event = event;
        this.params = params;
    }

    @Override
    public void run() {
        execute();
    }

    public String execute() {
        LogUtil.logLong("开始请求");
        // RequestBuilder instances made by buildRequest carry an empty URL, which sends the lookup
        // through the event name.
        if(TextUtils.isEmpty(url)) {
            url = ApiHost.resolveHost(event);
        }
        if (null != callback) {
            callback.onStart(this);
        }
        // buildParams writes the event, device fields and time into this same params map, so the
        // log line below shows those added fields as well.
        String json = buildParams(params, event);
        String result = null;
        try {
            //请求相关
            result = DnsClient.getInstance().postForm(this.url, json);
            LogUtil.logLong(String.format("Sending ok request %s %s，Response for %s-%s", this.url, toJson(this.params), this.event, result));
            if (null != callback) {
                // A reply that is not valid JSON makes this constructor throw, so control moves to
                // the catch block and is reported as an error even though the post completed;
                // result still holds the raw reply for the report.
                callback.onSuccess(this, new JSONObject(result));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Report the failure with the response that could not be handled
            Hashtable parameters = new Hashtable();
            // When the post itself failed, result is still null and is recorded as the text
            // "null".
            parameters.put("convertedJson", String.valueOf(result));
            HttpRequest errorReport = HttpRequestFactory.trackingEventRequest("requestError", parameters);
            if (null != callback) {
                // The failure report runs only when a callback is set. Because the report has no
                // callback of its own, its own failure never starts another report.
                errorReport.start();
                callback.onError(this, new Exception(ActivityTracker.getApplication().getString(ResourceUtil.getString(ActivityTracker.getAppContext(), "quatetia_network_error"))));
            }
        }
        // A null return signals failure to callers of execute; success returns the raw response
        // body.
        return null;
    }

    public void setCallback(HttpCallback callback){
        this.callback = callback;
    }

    public void setCookie(String cookie){
        this.cookie = cookie;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Each key must be a String. An entry that JSONObject rejects is logged and left out, and the
     * rest are still written.
     */
    public final String toJson(Map map) {
        JSONObject json = new JSONObject();
        for (Object key : map.keySet()) {
            try {
                json.put((String) key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Receives two parallel arrays, keys[i] paired with values[i], in sorted key order, and
     * returns the signature text.
     */
    public static native String encrypt(Context context, String[] keys, String[] values);

    /**
     * The event, device fields and time always overwrite caller values. For example, a caller
     * "time" given in milliseconds is replaced by seconds. appId through roleName are filled from
     * DeviceInfo only when the caller left them out, so {"roleId":"7"} keeps 7.
     */
    public static String buildParams(HashMap params, String event) {
        if (params == null) {
            params = new HashMap();
        }
        assert event != null;
        params.put("event", event);
        params.putAll(DeviceInfo.getDeviceInfo());
        // Whole seconds as text: 12345678 ms becomes "12345".
        params.put("time", System.currentTimeMillis() / 1000 + "");
        if (!params.containsKey("appId")) {
            params.put("appId", DeviceInfo.appId);
        }
        if (!params.containsKey("accountId")) {
            params.put("accountId", DeviceInfo.accountId);
        }
        if (!params.containsKey("token")) {
            params.put("token", DeviceInfo.token);
        }
        if (!params.containsKey("serverId")) {
            params.put("serverId", DeviceInfo.serverId);
        }
        if (!params.containsKey("serverName")) {
            params.put("serverName", DeviceInfo.serverName);
        }
        if (!params.containsKey("roleId")) {
            params.put("roleId", DeviceInfo.roleId);
        }
        if (!params.containsKey("roleName")) {
            params.put("roleName", DeviceInfo.roleName);
        }
        JSONObject json = new JSONObject();
        String[] keys;
        // Parameters are signed in key order
        TreeMap sortParams = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareStrings(lhs, rhs);
            }

            public int compareStrings(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        int signIndex = 0;
        sortParams.putAll(params);
        try {
            // Sizing the arrays to exclude a supplied signature makes their length equal the
            // number of pairs that get signed.
            if (sortParams.containsKey("signature")) {
                keys = new String[sortParams.size() - 1];
            } else {
                keys = new String[sortParams.size()];
            }
            String[] values = new String[keys.length];
            Iterator<String> iterator = sortParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("signature".equalsIgnoreCase(key)) {
                    continue;
                }
                // Every value must be a String, because this cast requires it.
                String value = (String) sortParams.get(key);
                json.put(key, value);
                keys[signIndex] = key;
                values[signIndex] = value;
                signIndex++;
            }
            // The signature is added last and covers every other sorted pair. A caller-supplied
            // signature never reaches json, so this one replaces it.
            json.put("signature", encrypt(ActivityTracker.getAppContext(), keys, values).trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException occurs, the JSON built so far is returned without a signature.
        return json.toString();
    }

    public static final class RequestBuilder {
        public final String url, event;
        public final HashMap params;

        public RequestBuilder(String url, String event) {
            this.url = url;
            this.event = event;
            this.params = new HashMap();
        }

        /**
         * A null name is rejected, and a null value becomes an empty string. Values are
         * URL-encoded as UTF-8, so "a b&c" is stored as "a+b%26c", and that encoded form is what
         * gets signed and posted.
         */
        public RequestBuilder addParam(String name, String value) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            try {
                this.params.put(name, URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The request receives this builder's own map rather than a copy, so requests built twice
         * from one builder share the map that buildParams later fills.
         */
        public HttpRequest build() {
            return new HttpRequest(url, event, params);
        }
    }
}
