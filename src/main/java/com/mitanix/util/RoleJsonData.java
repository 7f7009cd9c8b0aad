/*
 * Holds one game role's zone, server and character details, parsed from a JSON string the game
 * passes in. Instances are made only through newBuild, which parses with the private constructor
 * and then passes the result to GameRoleInfo.getInstance().updateRoleData. Every value is kept as
 * text, and only the constructor assigns the fields, so an instance does not change after it is
 * built.
 */
package com.mitanix.util;

import com.mitanix.sdk.data.GameRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色相关的参数
 * 用于玩家登陆，传递游戏方设置的区服参数
 **/
public class RoleJsonData {

    // 角色JSON数据的字段名
    class DataKey {
        /**
         * These names must match the keys the game side sends.
         */
        public static final String KEY_ZONEID = "zoneId";
        public static final String KEY_SERVERID = "serverId";
        public static final String KEY_SERVERNAME = "serverName";
        public static final String KEY_ROLEID = "roleId";
        public static final String KEY_ROLENAME = "roleName";
        public static final String KEY_ROLELEVEL = "roleLevel";
        public static final String KEY_VIPLEVEL = "vipLevel";
        public static final String KEY_BALANCE = "balance";
        public static final String KEY_COINBALANCE = "coinBalance";
        public static final String KEY_PARTYNAME = "partyName";
        public static final String KEY_ROLECREATETIME = "roleCreateTime";
        public static final String KEY_ROLELEVELUPTIME = "roleLevelUpTime";
        public static final String KEY_JOB = "job";
        public static final String KEY_IMG = "img";
        public static final String KEY_SERVEROPENTIME = "serverOpenTime";
    }

    /**
     * Each field is "" when its key is absent, because optString defaults to "". Numbers and
     * booleans are kept as text, so a roleLevel of 10 becomes "10". Fields stay null only when the
     * whole string fails to parse as a JSON object.
     */
    private String zoneId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String balance;
    private String coinBalance;
    private String partyName;
    private String roleCreateTime;
    private String roleLevelUpTime;
    private String job;
    private String img;
    private String serverOpenTime;

    /**
     * Getters return the values stored at construction and never read the JSON again.
     */
    public String getZoneId() {
        return zoneId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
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

    public String getBalance() {
        return balance;
    }

    public String getCoinBalance() {
        return coinBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getJob() {
        return job;
    }

    public String getImg() {
        return img;
    }

    public String getServerOpenTime() {
        return serverOpenTime;
    }

    @Override
    public String toString() {
        // Gives JSON-like text prefixed with "RoleJsonData", so the whole string is not a JSON
        // document. Values are inserted as they are, and a null field prints as null inside
        // quotes.
        return "RoleJsonData" +
                "{\"zoneId\":\"" + zoneId + "\"," +
                " \"serverId\":\"" + serverId + "\"," +
                " \"serverName\":\"" + serverName + "\"," +
                " \"roleId\":\"" + roleId + "\"," +
                " \"roleName\":\"" + roleName + "\"," +
                " \"roleLevel\":\"" + roleLevel + "\"," +
                " \"vipLevel\":\"" + vipLevel + "\"," +
                " \"balance\":\"" + balance + "\"," +
                " \"coinBalance\":\"" + coinBalance + "\"," +
                " \"partyName\":\"" + partyName + "\"," +
                " \"roleCreateTime\":\"" + roleCreateTime + "\"," +
                " \"roleLevelUpTime\":\"" + roleLevelUpTime + "\"," +
                " \"job\":\"" + job + "\"," +
                " \"img\":\"" + img + "\"," +
                " \"serverOpenTime\":\"" + serverOpenTime +
                "\"}";
    }

    /**
     * Private, so newBuild is the only way to create an instance and every parsed role also
     * reaches GameRoleInfo. A parse failure is printed and swallowed, which leaves every field
     * null.
     */
    private RoleJsonData(String dataJson) {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            this.zoneId = jsonObject.optString(DataKey.KEY_ZONEID);
            this.serverId = jsonObject.optString(DataKey.KEY_SERVERID);
            this.serverName = jsonObject.optString(DataKey.KEY_SERVERNAME);
            this.roleId = jsonObject.optString(DataKey.KEY_ROLEID);
            this.roleName = jsonObject.optString(DataKey.KEY_ROLENAME);
            this.roleLevel = jsonObject.optString(DataKey.KEY_ROLELEVEL);
            this.vipLevel = jsonObject.optString(DataKey.KEY_VIPLEVEL);
            this.balance = jsonObject.optString(DataKey.KEY_BALANCE);
            this.coinBalance = jsonObject.optString(DataKey.KEY_COINBALANCE);
            this.partyName = jsonObject.optString(DataKey.KEY_PARTYNAME);
            this.roleCreateTime = jsonObject.optString(DataKey.KEY_ROLECREATETIME);
            this.roleLevelUpTime = jsonObject.optString(DataKey.KEY_ROLELEVELUPTIME);
            this.job = jsonObject.optString(DataKey.KEY_JOB);
            this.img = jsonObject.optString(DataKey.KEY_IMG);
            // This is the last key read. Keys the game omits still get "", so a partial object
            // parses without error.
            this.serverOpenTime = jsonObject.optString(DataKey.KEY_SERVEROPENTIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static RoleJsonData newBuild(String roleJsonData) {
        // The object goes to updateRoleData even when parsing failed, so GameRoleInfo can receive
        // a role whose fields are all null.
        RoleJsonData data = new RoleJsonData(roleJsonData);
        //保存到单例对象里
        GameRoleInfo.getInstance().updateRoleData(data);
        return data;
    }

}
