/*
 * Keeps one in-memory record of the signed-in account and the current game role, shared through
 * getInstance. The login-side setters store ids, a token, a device UUID and the raw login JSON.
 * updateRoleData merges role fields from a RoleJsonData and keeps the old value wherever the new
 * one is empty. Every field starts as an empty string, so getters return "" until a value arrives.
 * Setting the open id also pushes it to XlcwAnalytics and into the stored login JSON.
 */
package com.mitanix.sdk.data;

import android.text.TextUtils;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.RoleJsonData;

import org.json.JSONObject;

public class GameRoleInfo {

    private static GameRoleInfo instance;

    /**
     * Created on the first call and returned on every call after that.
     */
    public static GameRoleInfo getInstance() {
        if (instance == null) {
            instance = new GameRoleInfo();
        }
        return instance;
    }

    private GameRoleInfo() {
        //do nothing
    }

    private String mGameAccountId = "";
    private String mPlatformOpenId = "";
    private String mChannelSdkId = "";
    private String mChannelSdkToken = "";
    private String mDeviceUUID = "";
    /**
     * The JSONObject passed to setLoginData is stored as is, so setPlatformOpenId's put of
     * "openid" changes that same object.
     */
    private JSONObject mLoginData = null;

    private String mZoneId = "";
    private String mServerId = "";
    private String mServerName = "";
    private String mRoleId = "";
    private String mRoleName = "";
    private String mRoleLevel = "";
    private String mRoleVipLevel = "";
    private String mRoleBalance = "";
    private String mRoleCoinBalance = "";
    private String mRolePartyName = "";
    private String mRoleCreateTime = "";
    private String mRoleLevelUpTime = "";

    private String mJob = "";
    private String mImg = "";
    private String mServerOpenTime = "";


    public String getGameUserId() {
        return mGameAccountId;
    }

    public void setGameUserId(String gameUserId) {
        // Empty or null ids are ignored, so a blank value never clears one already stored.
        if (TextUtils.isEmpty(gameUserId)) return;
        mGameAccountId = gameUserId;
    }

    // 用户openId
    public String getPlatformOpenId() {
        return mPlatformOpenId;
    }

    public void setPlatformOpenId(String platformOpenId) {
        if (TextUtils.isEmpty(platformOpenId)) return;
        mPlatformOpenId = platformOpenId;
        // Analytics only receives non-empty open ids, because the guard above returns first.
        XlcwAnalytics.getInstance().setOpenId(this.mPlatformOpenId);
        try {
            // Only login data that is already stored gets the openid key; JSON set later through
            // setLoginData is kept as given.
            if (mLoginData != null)
                mLoginData.put("openid", mPlatformOpenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getChannelSdkId() {
        // Falls back to the open id when no channel id was set: for example, open id "a1" and
        // channel id "" returns "a1".
        if (TextUtils.isEmpty(mChannelSdkId)) {
            return mPlatformOpenId;
        }
        return mChannelSdkId;
    }

    public void setChannelSdkId(String channelSdkId) {
        if (TextUtils.isEmpty(channelSdkId)) return;
        mChannelSdkId = channelSdkId;
    }

    public String getChannelSdkToken() {
        return mChannelSdkToken;
    }

    /**
     * Unlike the id setters, this setter and setDeviceUUID also store null or empty values.
     */
    public void setChannelSdkToken(String channelSdkToken) {
        mChannelSdkToken = channelSdkToken;
    }

    public String getDeviceUUID() {
        // Refreshes before each read, so a stored placeholder can be replaced by the analytics
        // UUID on any get.
        updateDeviceUUID();
        return mDeviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        mDeviceUUID = deviceUUID;
    }

    private void updateDeviceUUID() {
        XlcwLog.protectedD("GameRoleInfo.updateDeviceUUID >> DeviceUUID:" + mDeviceUUID);
        // Only this one fixed placeholder string triggers a refresh; any other value, including ""
        // or null, is returned unchanged.
        if (!"00000000-0000-0000-0000-000000000000".equals(mDeviceUUID)) {
            return;
        }
        String uuid = XlcwAnalytics.getInstance().getUUID();
        // When analytics has no UUID yet, the placeholder is kept and the next get tries again.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        mDeviceUUID = uuid;
        XlcwLog.protectedI("GameRoleInfo.updateDeviceUUID >> Refresh DeviceUUID:" + mDeviceUUID);
    }

    public String getLoginData() {
        // Returns "" rather than null when no login data has been set.
        if (mLoginData == null)
            return "";
        return mLoginData.toString();
    }

    public void setLoginData(JSONObject data) {
        mLoginData = data;
    }


    /**
     * Merges rather than replaces: each of the fifteen role fields is written only when its new
     * value is non-empty. For example, a stored level "12" followed by an update with level ""
     * stays "12".
     */
    public void updateRoleData(RoleJsonData roleJsonData) {
        // A null argument leaves every role field as it was.
        if (roleJsonData == null) return;

        String zoneId = roleJsonData.getZoneId();
        String serverId = roleJsonData.getServerId();
        String serverName = roleJsonData.getServerName();
        String roleId = roleJsonData.getRoleId();
        String roleName = roleJsonData.getRoleName();
        String roleLevel = roleJsonData.getRoleLevel();
        String roleVipLevel = roleJsonData.getVipLevel();
        String roleBalance = roleJsonData.getBalance();
        String roleCoinBalance = roleJsonData.getCoinBalance();
        String rolePartyName = roleJsonData.getPartyName();

        String roleCreateTime = roleJsonData.getRoleCreateTime();
        String roleLevelUpTime = roleJsonData.getRoleLevelUpTime();

        String job = roleJsonData.getJob();
        String img = roleJsonData.getImg();
        String serverOpenTime = roleJsonData.getServerOpenTime();

        // 字段为空时保留原值，只更新非空字段
        if (!TextUtils.isEmpty(zoneId)) mZoneId = zoneId;
        if (!TextUtils.isEmpty(serverId)) mServerId = serverId;
        if (!TextUtils.isEmpty(serverName)) mServerName = serverName;
        if (!TextUtils.isEmpty(roleId)) mRoleId = roleId;
        if (!TextUtils.isEmpty(roleName)) mRoleName = roleName;
        if (!TextUtils.isEmpty(roleLevel)) mRoleLevel = roleLevel;

        if (!TextUtils.isEmpty(roleVipLevel)) mRoleVipLevel = roleVipLevel;
        if (!TextUtils.isEmpty(roleBalance)) mRoleBalance = roleBalance;
        if (!TextUtils.isEmpty(roleCoinBalance)) mRoleCoinBalance = roleCoinBalance;
        if (!TextUtils.isEmpty(rolePartyName)) mRolePartyName = rolePartyName;

        if (!TextUtils.isEmpty(roleCreateTime)) mRoleCreateTime = roleCreateTime;
        if (!TextUtils.isEmpty(roleLevelUpTime)) mRoleLevelUpTime = roleLevelUpTime;

        if (!TextUtils.isEmpty(job)) mJob = job;

        if (!TextUtils.isEmpty(img)) mImg = img;
        if (!TextUtils.isEmpty(serverOpenTime)) mServerOpenTime = serverOpenTime;
    }

    /**
     * The role getters return the stored values with no fallbacks; fields that were never set read
     * as "".
     */
    public String getZoneId() {
        return mZoneId;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public String getRoleVipLevel() {
        return mRoleVipLevel;
    }

    public String getRoleBalance() {
        return mRoleBalance;
    }

    public String getRoleCoinBalance() {
        return mRoleCoinBalance;
    }

    public String getRolePartyName() {
        return mRolePartyName;
    }

    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public String getRoleLevelUpTime() {
        return mRoleLevelUpTime;
    }

    public String getJob() {
        return mJob;
    }

    public String getImg() {
        return mImg;
    }

    public String getServerOpenTime() {
        return mServerOpenTime;
    }

    @Override
    public String toString() {
        // Prints raw fields, so ChannelSdkId shows the stored value, not the open-id fallback that
        // getChannelSdkId applies.
        return "GameRoleInfo{" +
                "GameUserId='" + mGameAccountId + '\'' +
                ", PlatformOpenId='" + mPlatformOpenId + '\'' +
                ", ChannelSdkId='" + mChannelSdkId + '\'' +
                ", ChannelSdkToken='" + mChannelSdkToken + '\'' +
                ", DeviceUUID='" + mDeviceUUID + '\'' +

                ", ZoneId='" + mZoneId + '\'' +
                ", ServerId='" + mServerId + '\'' +
                ", ServerName='" + mServerName + '\'' +
                ", RoleId='" + mRoleId + '\'' +
                ", RoleName='" + mRoleName + '\'' +
                ", RoleLevel='" + mRoleLevel + '\'' +

                ", RoleVipLevel='" + mRoleVipLevel + '\'' +
                ", RoleBalance='" + mRoleBalance + '\'' +
                ", RoleCoinBalance='" + mRoleCoinBalance + '\'' +
                ", RolePartyName='" + mRolePartyName + '\'' +
                ", RoleCreateTime='" + mRoleCreateTime + '\'' +
                ", RoleLevelUpTime='" + mRoleLevelUpTime + '\'' +
                ", RoleLevelUpTime='" + mRoleLevelUpTime + '\'' +

                ", Job='" + mJob + '\'' +
                ", Img='" + mImg + '\'' +
                ", ServerOpenTime='" + mServerOpenTime + '\'' +
                '}';
    }
}
