/*
 * Shared constants: string key names and int codes. The plugin type codes run from 1 to 5, one per
 * plugin kind, and IUser, IPay and IAnalytics each declare a PLUGIN_TYPE equal to 1, 2 and 4.
 */
package com.mitanix.sdk;

public class Constants {
    public static final String CCHID = "CCHId";
    public static final String CONFIGURL = "ConfigUrl";
    public static final String CONFIG_HOST = "ConfigHost";
    /**
     * IPay.getCurrencyConversionMultiple returns this value unless a subclass overrides it.
     */
    public static final int CURRENCY_CONVERSION_MULTIPLE_DEFAULT = 100;
    public static final String ConfigUrlSalt = "ConfigUrlSalt";
    /**
     * These values must stay equal to the PLUGIN_TYPE fields in IAnalytics (4), IPay (2) and IUser
     * (1), which repeat the numbers rather than referencing these constants.
     */
    public static final int PLUGIN_TYPE_ANALYTICS = 4;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 5;
    public static final int PLUGIN_TYPE_SHARE = 3;
    public static final int PLUGIN_TYPE_USER = 1;
    public static final String SDKTYPE = "SDKType";
    public static final String XLCHANNEL = "Xl_Channel";
    public static final String XLDATAAREA = "XL_DATA_AREA";
    public static final String XLDATAISIMEI = "XL_DATA_ISIMEI";
    public static final String XLDATAURL = "XL_DATA_URL";
    public static final String XLGAMEID = "Xl_Game_Id";
    public static final String XLGAMESECRET = "Xl_Game_Secret";
    public static final String XLSDKSHOWSPLASH = "XL_SDK_SHOW_SPLASH";
    public static final String XLSDKSIGN = "XL_SDK_SIGN";
    public static final String XLSDKVERSIONCODE = "XL_SDK_VERSION_CODE";
    public static final String XL_BUGLY_APPID = "XL_BUGLY_APPID";
    public static final String XL_STORE_CHANNEL_ID = "XL_STORE_CHANNEL_ID";
    public static final String XL_YOUME_SWITCH = "XL_YOUME_SWITCH";
}
