/*
 * Turns a callback name, a result code and a data string into one JSON message and delivers it to
 * Unity. Delivery invokes the stored reflective method with the player class as receiver, then the
 * game object name, OnSdkCallback and the JSON. ToJson builds the text and CallUnity sends it, and
 * callers chain the two.
 */
package com.mitanix.best.oversea.api.unity;

import com.mitanix.tools.log.XlcwLog;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向 Unity 发送回调: 每条回调都是 {"name", "code", "data"} 的 JSON, 经 UnitySendMessage 交给游戏对象。
 */
public class SendMsgUnity {
    private static final String TAG = "SendMsgUnity";
    /** Unity 侧接收回调的方法名 */
    private static final String UNITY_METHOD = "OnSdkCallback";

    public static SendMsgUnity mInstance;

    private final Class<?> player;
    private final String gameObject;
    private final Method unitySendMessage;

    public SendMsgUnity(Class<?> player, String gameObject, Method unitySendMessage) {
        this.player = player;
        this.gameObject = gameObject;
        this.unitySendMessage = unitySendMessage;
    }

    public String ToJson(String name, int code) {
        return ToJson(name, code, "");
    }

    public String ToJson(String name, int code, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("code", code);
            // Null data becomes an empty string, so the data field is always present.
            json.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void CallUnity(String json) {
        try {
            // Any exception from the reflective call is only logged, not thrown, so the caller
            // cannot tell whether the message arrived.
            unitySendMessage.invoke(player, gameObject, UNITY_METHOD, json);
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "CallUnity fail >> " + e);
        }
    }
}
