/*
 * Maps the login channel to display text and a guest check. It prefers the channel chosen in this
 * process and falls back to the last_login_channel value that the response listeners persist.
 */
package com.quatetia.ui_jp;

import android.content.Context;
import android.text.TextUtils;

import app.util.ConfigManager;
import app.util.LoginChannel;
import app.util.ResourceUtil;
import app.util.SpUtils;

/**
 * Keeps the login channel of the current session. Static members only; every login flow goes
 * through the single LoginFlowHandler registered below.
 */
public class UiJpHandler {

    static {
        // Runs once, when the class is first loaded, so one LoginFlowHandler instance serves all
        // login dialogs and requests.
        ConfigManager.getInstance().setLoginModule(new LoginFlowHandler());
    }

    /**
     * Package-visible and static: LoginOptionsHandler sets it before each login or bind, and both
     * response listeners read it to persist the channel. It stays null until the first choice in
     * this process.
     */
    static LoginChannel M_Login_type;

    public static String getLoginChannelString(Context context) {
        // Empty or Token yields an empty string. For example, M_Login_type null with "Fb" stored
        // returns the Fb text.
        String channelName = M_Login_type == null ? SpUtils.getString("last_login_channel", "") : M_Login_type.name();
        if (TextUtils.isEmpty(channelName) || channelName.equals(LoginChannel.Token.name())) {
            return "";
        }
        // Each known channel loads its own string resource with every occurrence of ログイン removed.
        // An unknown name or a failed lookup is caught and also gives an empty string.
        try {
            LoginChannel channel = LoginChannel.valueOf(channelName);
            switch (channel) {
                case Fb:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_fb_text")).replace("ログイン", "");
                case PC:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_pc_text")).replace("ログイン", "");
                case Guest:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_guest_text")).replace("ログイン", "");
                case Naver:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_naver_text")).replace("ログイン", "");
                case Google:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_google_text")).replace("ログイン", "");
                case Huawei:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_huawei_text")).replace("ログイン", "");
                case Line:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_line_text")).replace("ログイン", "");
                case Twitter:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_twitter_text")).replace("ログイン", "");
                case LEAD_CODE:
                    return context.getString(ResourceUtil.getString(context, "quatetia_last_login_leadcode_text")).replace("ログイン", "");
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isGuestLogin() {
        String channelName;
        if (M_Login_type == null) {
            channelName = SpUtils.getString("last_login_channel", "");
            // With no channel in memory, an empty or Token stored value counts as guest. For
            // example, a stored "Token" returns true and a stored "Fb" returns false.
            if (TextUtils.isEmpty(channelName) || channelName.equals(LoginChannel.Token.name())) {
                return true;
            }
        } else {
            channelName = M_Login_type.name();
        }
        // An unrecognised stored name is not caught here, so valueOf's IllegalArgumentException
        // reaches the caller.
        return LoginChannel.valueOf(channelName) == LoginChannel.Guest;
    }
}
