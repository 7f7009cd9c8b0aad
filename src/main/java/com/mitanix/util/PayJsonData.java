/*
 * Read-only holder for the game's payment JSON. Only getters exist, so values arrive through
 * reflective parsing, and any absent key leaves null, or 0 for price.
 */
package com.mitanix.util;

/**
 * 游戏传入的支付 JSON (字段名同 ParamsConfig), 由 NicePlayStrategy._pay 用 Gson 读取。
 */
public class PayJsonData {
    /**
     * This is the only numeric field, and Gson treats a non-numeric value here as a parse error
     * for the whole object.
     */
    private int price;
    /**
     * Field names act as the JSON keys, because Gson matches by field name when there are no
     * annotations, so renaming a field breaks that mapping.
     */
    private String goodId;
    private String productId;
    private String productName;
    private String productDesc;
    private String productNumber;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String version;
    private String extBase;
    private String extraParam;

    public int getPrice() {
        return price;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getVersion() {
        return version;
    }

    public String getExtBase() {
        return extBase;
    }

    public String getExtraParam() {
        return extraParam;
    }

    @Override
    public String toString() {
        // Prints every field and quotes price as well, although it is an int; absent fields show
        // as null.
        return "PayJsonData{" +
                "price='" + price + '\'' +
                ", goodId='" + goodId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productNumber='" + productNumber + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", version='" + version + '\'' +
                ", extBase='" + extBase + '\'' +
                ", extraParam='" + extraParam + '\'' +
                '}';
    }
}
