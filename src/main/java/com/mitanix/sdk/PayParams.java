/*
 * A mutable set of order, product and role fields that is filled before a payment and handed to
 * the pay plugin. Only four fields have getters: orderID, price, roleLevel and productId.
 * Everything else is written through setters and read back here only by toString. Unset strings
 * stay null and unset ints stay 0, because no defaults are assigned.
 */
package com.mitanix.sdk;

/**
 * 支付参数: 由 NicePlayStrategy._pay 按服务器订单和游戏的支付数据填写, 交给支付插件。
 */
public class PayParams {
    /**
     * One of the four fields that can be read back through a getter after the object is filled.
     */
    private String orderID;
    /**
     * Has no getter, so outside this class its value shows up only through toString.
     */
    private String sign;
    private String goodId;
    private String packageName;
    private String accountUid;
    private String roleName;
    /**
     * A plain int with no unit conversion here; it keeps whatever value the caller sets.
     */
    private int price;
    /**
     * Stays 0 unless setBuyNum is called.
     */
    private int buyNum;
    private String zoneId;
    private String serverId;
    private String serverName;
    /**
     * Stored as a String even though it is a level, so callers pass text and not a number.
     */
    private String roleLevel;
    private String roleId;
    private String productId;
    private String productName;
    private String productDesc;
    private String vip;
    private String extension;
    private String payNotifyUrl;
    private String extBase;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAccountUid(String accountUid) {
        this.accountUid = accountUid;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setExtBase(String extBase) {
        this.extBase = extBase;
    }

    @Override
    public String toString() {
        // Lists every field, including sign and accountUid. The int fields are quoted like the
        // strings, so price 600 prints as price='600', and a null string prints as 'null'.
        return "PayParams{" +
                "orderID='" + orderID + '\'' +
                ", sign='" + sign + '\'' +
                ", goodId='" + goodId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", accountUid='" + accountUid + '\'' +
                ", roleName='" + roleName + '\'' +
                ", price='" + price + '\'' +
                ", buyNum='" + buyNum + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleId='" + roleId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extBase='" + extBase + '\'' +
                '}';
    }
}
