/*
 * Defines the callback names sent back to the Unity side as message identifiers. Each value is
 * exactly the same text as its field name. GameUtility passes them (OnCompressPic, OnScanPhoto) as
 * the first argument of SendMsgUnity.ToJson, together with a result code and a payload, before
 * CallUnity sends the message. The constants are grouped by area: initialization and
 * configuration, sensitive permissions, SDK login and account binding, real-name verification,
 * payment and product queries, and other device, media and memory events. Changing a value changes
 * the string put into the message, while Java code that uses the field still compiles, so a typo
 * in a value only shows up at run time.
 */
package com.mitanix.best.oversea.api.unity;

/**
 * Holds only public static final String fields and no methods, so each one is a compile-time
 * constant that the Java compiler copies into every class that reads it. After a value changes,
 * every class that uses it has to be recompiled, or it keeps sending the old text. A new callback
 * needs only another field whose value equals its name.
 */
public class FunctionConstant {

    // - - - - - - - - - - - 初始化相关 start - - - - - - - - - - -
    /**
     * 初始化 (就是SDK的init回调)
     */
    public static final String OnInit = "OnInit";

    /**
     * 初始化Host
     */
    public static final String OnInitHost = "OnInitHost";

    /**
     * 配置变更
     */
    public static final String OnConfigurationChanged = "OnConfigurationChanged";

    /**
     * 系统语言切换
     */
    public static final String OnSysLanguageChangeToClient = "OnSysLanguageChangeToClient";
    // - - - - - - - - - - - 初始化相关 end - - - - - - - - - - -

    // - - - - - - - - - - - 敏感权限相关 start - - - - - - - - - -
    /**
     * 用户允许权限的回调
     */
    public static final String OnActivePermissions = "OnActivePermissions";

    /**
     * 权限申请
     */
    public static final String OnRequestPermission = "OnRequestPermission";

    /**
     * 权限自检
     */
    public static final String OnCheckPermission = "OnCheckPermission";
    // - - - - - - - - - - - 敏感权限相关 end - - - - - - - - - -

    // - - - - - - - - - - - SDK登录相关 start - - - - - - - - - -

    /**
     * SDK登录
     */
    public static final String OnLogin = "OnLogin";

    /**
     * 游戏登录(绑定成功)
     */
    public static final String OnBindingAccount = "OnBindingAccount";

    /**
     * 绑定客户端
     */
    public static final String OnBindingClient = "OnBindingClient";

    /**
     * 账号互转
     */
    public static final String OnAccountTransfer = "OnAccountTransfer";

    /**
     * 切换账号
     */
    public static final String OnSwitchAccount = "OnSwitchAccount";

    /**
     * 家园网账号
     */
    public static final String OnHomenetAccount = "OnHomenetAccount";

    /**
     * SDK登出
     */
    public static final String OnLogout = "OnLogout";

    /**
     * 是否需要弹出问卷调查
     */
    public static final String OnIsShowQuestionnaire = "OnIsShowQuestionnaire";

    /**
     * 扫码登陆
     */
    public static final String OnScanQRCodeLogin = "OnScanQRCodeLogin";
    // - - - - - - - - - - - SDK登录相关 end - - - - - - - - - -

    // - - - - - - - - - - - 实名认证相关 start - - - - - - - - - -
    /**
     * 实名认证检测
     */
    public static final String OnRealNameCheck = "OnRealNameCheck";

    /**
     * 实名认证
     */
    public static final String OnRealNameAuth = "OnRealNameAuth";

    /**
     * (调起实名认证界面) 登陆游戏后打开实名认证界面
     */
    public static final String OnLoginNotice = "OnLoginNotice";
    // - - - - - - - - - - - 实名认证相关 - - - - - - - - - -

    // - - - - - - - - - - - 支付相关 start - - - - - - - - - - -
    /**
     * 支付
     */
    public static final String OnPay = "OnPay";

    /**
     * 查询商品
     */
    public static final String OnQueryProductsInfo = "OnQueryProductsInfo";

    // - - - - - - - - - - - 支付相关 end - - - - - - - - - - -

    // - - - - - - - - - - - 其他功能 start - - - - - - - - - - -
    /**
     * 初始化服务器
     */
    public static final String OnInitServerList = "OnInitServerList";
    /**
     * 获取最后登录的服务器
     */
    public static final String OnInitMyServerList = "OnInitMyServerList";
    /**
     * 上传SDK的一些信息
     */
    public static final String OnSendSdkInfoToClient = "OnSendSdkInfoToClient";
    /**
     * 上传设备信息
     */
    public static final String OnUpdateDeviceInfo = "OnUpdateDeviceInfo";
    /**
     * 分享完成
     */
    public static final String OnShareFinish = "OnShareFinish";
    /**
     * 上传崩溃信息
     */
    public static final String OnUploadCrash = "OnUploadCrash";
    /**
     * 获取SDK信息
     */
    public static final String OnGetSdkInfo = "OnGetSdkInfo";
    /**
     * 调起扫码界面
     */
    public static final String OnScanPhoto = "OnScanPhoto";
    /**
     * 调起相册/拍摄界面
     */
    public static final String OnShowPhoneAlbum = "OnShowPhoneAlbum";
    /**
     * 调起相册/拍摄界面(原始图片)
     */
    public static final String OnShowOriginalPhoneAlbum = "OnShowOriginalPhoneAlbum";
    /**
     * 压缩图片
     */
    public static final String OnCompressPic = "OnCompressPic";
    /**
     * 选择头像
     */
    public static final String OnSelectAvatar = "OnSelectAvatar";

    /**
     * 游戏截屏分享回调
     */
    public static final String OnScreenCapture = "OnScreenCapture";

    /**
     * 设置客户端配置
     */
    public static final String OnConfigOpeInfo = "OnConfigOpeInfo";

    /**
     * 内存回收
     */
    public static final String OnTrimMemory = "OnTrimMemory";

    /**
     * 内存不足
     */
    public static final String OnLowMemory = "OnLowMemory";

    // - - - - - - - - - - - 其他功能 end - - - - - - - - - - -
}
