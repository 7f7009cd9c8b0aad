/*
 * Carries the fields of one payment request as strings and converts them to and from an org.json
 * JSONObject. One constructor takes the four core values and leaves the rest to the setters; the
 * other reads every field from JSON. toJSON writes all twenty fields under the same keys the JSON
 * constructor reads, so an object can be saved and rebuilt. JSONObject.put drops a key whose value
 * is null, and optString returns "" for a missing key, so a field left unset comes back as an
 * empty string rather than null.
 */
package com.quatetia.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentParam {
    private String productId;
    /**
     * Amounts are held as text; nothing here parses or checks them as numbers.
     */
    private String amount;
    private String currencyCode;
    private String discount;
    private String extra;
    //第三方传入的金额
    private String originalAmount;
    //第三方传入的币种
    private String originalCurrencyCode;
    private String orderId;
    private String accountId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String level;
    private String pid;

    private String transactionId;
    private String token;
    private String purchaseId;
    private String payload;
    //是否挂起 true false
    private String isPending = "false";

    /**
     * Every other field stays null, except isPending, which starts as the string "false".
     */
    public PaymentParam(String productId, String amount, String currencyCode, String extra) {
        this.productId = productId;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.extra = extra;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDiscount() {
        return discount;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Returns text, not a boolean: "false" by default after the first constructor, but "" after
     * the JSON constructor when the key is missing.
     */
    public String getIsPending() {
        return isPending;
    }

    public String getLevel() {
        return level;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Never returns null, because both null and "" map to "", while the field itself may still be
     * null when toJSON runs.
     */
    public String getOriginalAmount() {
        return TextUtils.isEmpty(originalAmount) ? "" : originalAmount;
    }

    public String getOriginalCurrencyCode() {
        return TextUtils.isEmpty(originalCurrencyCode) ? "" : originalCurrencyCode;
    }

    public String getPayload() {
        return payload;
    }

    public String getPid() {
        return pid;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getToken() {
        return token;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Accepts any string; nothing limits the value to "true" or "false".
     */
    public void setIsPending(String isPending) {
        this.isPending = isPending;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setOriginalCurrencyCode(String originalCurrencyCode) {
        this.originalCurrencyCode = originalCurrencyCode;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Example: new PaymentParam("p1", "9.99", "USD", null).toJSON() holds only productId, amount,
     * currencyCode and isPending ("false"), because extra and every other unset field is null. On
     * JSONException the partly filled object is still returned.
     */
    public JSONObject toJSON() {
        JSONObject content = new JSONObject();
        try {
            // Null fields are removed rather than written as JSON null, so the output holds only
            // the keys that have values.
            content.put("productId", productId);
            content.put("extra", extra);
            content.put("amount", amount);
            content.put("currencyCode", currencyCode);
            content.put("orderId", orderId);
            content.put("accountId", accountId);
            content.put("serverId", serverId);
            content.put("serverName", serverName);
            content.put("roleId", roleId);
            content.put("roleName", roleName);
            content.put("transactionId", transactionId);
            content.put("token", token);
            content.put("purchaseId", purchaseId);
            content.put("payload", payload);
            // isPending goes out as its string value, not as a JSON boolean.
            content.put("isPending", isPending);
            // These write the raw fields, not the getters' "" substitutes, so a null original
            // currency or amount is left out of the output.
            content.put("originalCurrencyCode", originalCurrencyCode);
            content.put("originalAmount", originalAmount);
            content.put("discount", discount);
            content.put("level", level);
            content.put("pid", pid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Needs a non-null object, since optString is called on it straight away.
     */
    public PaymentParam(JSONObject jsonObject) {
        productId = jsonObject.optString("productId");
        extra = jsonObject.optString("extra");
        amount = jsonObject.optString("amount");
        currencyCode = jsonObject.optString("currencyCode");
        originalAmount = jsonObject.optString("originalAmount");
        originalCurrencyCode = jsonObject.optString("originalCurrencyCode");
        orderId = jsonObject.optString("orderId");
        accountId = jsonObject.optString("accountId");
        serverId = jsonObject.optString("serverId");
        serverName = jsonObject.optString("serverName");
        roleId = jsonObject.optString("roleId");
        roleName = jsonObject.optString("roleName");
        transactionId = jsonObject.optString("transactionId");
        token = jsonObject.optString("token");
        purchaseId = jsonObject.optString("purchaseId");
        payload = jsonObject.optString("payload");
        // When the key is absent, isPending becomes "" and the "false" default no longer applies.
        isPending = jsonObject.optString("isPending");
        discount = jsonObject.optString("discount");
        level = jsonObject.optString("level");
        // Values that are not strings are turned into text; for example, a numeric 9.99 under
        // amount is read as "9.99".
        pid = jsonObject.optString("pid");
    }
}
