/*
 * Holds a signed-in user's account fields, read from a JSON object and written back to JSON under
 * the same six keys, so a user can round-trip through toJSONString and the constructor. Login
 * method and third-party type are fixed at construction, while the other four fields have setters.
 */
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUser {
    private String accountId;
    private final int loginMethod;
    private String email;
    private final String thirdType;
    private String token;
    private int isRegister;

    /**
     * optString and optInt give an empty string or 0 for absent keys, so a partial object never
     * throws.
     */
    public SdkUser(JSONObject object) {
        this.accountId = object.optString("accountId");
        this.token = object.optString("token");
        this.email = object.optString("email");
        this.isRegister = object.optInt("isRegister");
        this.thirdType = object.optString("thirdType");
        this.loginMethod = object.optInt("loginMethod");
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getEmail() {
        return this.email;
    }

    public int getIsRegister() {
        return this.isRegister;
    }

    public int getLoginMethod() {
        return this.loginMethod;
    }

    public String getThirdType() {
        return this.thirdType;
    }

    public String getToken() {
        return this.token;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Keys match the constructor's, so parsing this output restores equal values; if a put throws,
     * the trace is printed and the keys added so far are still returned.
     */
    public String toJSONString() {
        JSONObject object = new JSONObject();
        try {
            object.put("accountId", this.accountId);
            object.put("token", this.token);
            object.put("email", this.email);
            object.put("isRegister", this.isRegister);
            object.put("thirdType", this.thirdType);
            object.put("loginMethod", this.loginMethod);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
