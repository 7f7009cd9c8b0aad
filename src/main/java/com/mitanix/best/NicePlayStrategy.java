/*
 * Connects a Unity game to the SDK in both directions. Unity calls the underscore-prefixed
 * IGameStrategy methods; these log, report numbered analytics events, and forward work to the
 * SDK's user, pay and analytics plugins or read values from the InitAllConfigInfo singleton.
 * Results come back through the one listener that setListener registers: its onResult switch turns
 * each result code into a named Unity callback with a status (0 for success, 1 for failure) and an
 * optional JSON payload, sent by msgToUnity. The state shared across calls is the lazily created
 * singleton, the Activity and SendMsgUnity handle stored by setConfig, and the GameRoleInfo
 * singleton, which login, token verification and pay both read and write. _pay signs and posts an
 * order request to the server before handing the returned order to the pay plugin.
 */
package com.mitanix.best;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.analytics.XlcwEvent;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.bugly.BuglyCrashHelper;
import com.mitanix.sdk.ActivityCallbackAdapter;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.sdk.plugin.XLAnalyticsPlugin;
import com.mitanix.sdk.plugin.XLPayPlugin;
import com.mitanix.sdk.plugin.XLUserPlugin;
import com.mitanix.tools.data.ClipBoardUtils;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.tools.runtime.LanguageUtils;
import com.mitanix.util.DeviceLockUtil;
import com.mitanix.util.HttpUtil;
import com.mitanix.util.Md5Encrypt;
import com.mitanix.util.OrderBean;
import com.mitanix.util.PayJsonData;
import com.mitanix.util.PermissionUtil;
import com.mitanix.util.RoleJsonData;
import com.youme.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小狼sdk Unity回调
 */
public class NicePlayStrategy implements IGameStrategy {
    /**
     * Log tag for the XlcwLog calls in this class.
     */
    static final String TAG = "NicePlayStrategy";
    /**
     * Created on the first getInstance call and kept afterwards, so every caller shares the same
     * activity and Unity handle.
     */
    private static NicePlayStrategy nicePlayStrategy;

    //SDK对接信息
    private Activity currentActivity;
    /**
     * Set by setConfig. If it is still null when msgToUnity first runs, msgToUnity fetches it from
     * GameBridge and keeps it.
     */
    private SendMsgUnity msgHandle;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private NicePlayStrategy() {
    }

    /**
     * Lazy singleton: the first call creates the instance, and later calls return the same one.
     * The check and the assignment are not under a lock.
     */
    public static NicePlayStrategy getInstance() {
        if (nicePlayStrategy == null) {
            nicePlayStrategy = new NicePlayStrategy();
        }
        return nicePlayStrategy;
    }

    /**
     * Stores the activity that the event reports, permission and clipboard helpers, and the pay
     * failure toast all use. Call it before those methods, because until then currentActivity is
     * null. The same handle is also given to UnityPlayProxy.
     */
    public void setConfig(Activity activity, SendMsgUnity msgHandle) {
        //获取 SendMsgUnity 对象
        this.currentActivity = activity;
        this.msgHandle = msgHandle;
        // 设置 SendMsgUnity 对象给 UnityPlayProxy 对象
        UnityPlayProxy.install(msgHandle);
        XlcwLog.protectedD(TAG, "setConfig -> over~");
    }

    /**
     * 设置SDK初始化监听
     *
     * @param activity
     * @param savedInstanceState
     */
    public void setListener(final Activity activity, Bundle savedInstanceState) {
        XlcwLog.protectedD(TAG, "setListener >> savedInstanceState:" + savedInstanceState);
        // All SDK results handled by this class arrive in onResult below, which maps each code to
        // a Unity callback name.
        XLSDK.getInstance().setSDKListener(new XLSDK.IXLSDKListener() {
            // Used only by the INIT_SUCCESS branch once both the config and the analytics plugin
            // report success. It starts the voice IM engine unless the XL_YOUME_SWITCH value is
            // exactly "0", then registers a destroy hook that shuts the engine down.
            private void youmeInit() {
                try {
                    String youmeCreateEnable = XLSDK.getInstance().getValueByKey("XL_YOUME_SWITCH");
                    // The literal comes first so that a missing key (a null value) counts as
                    // enabled rather than throwing.
                    if (!"0".equals(youmeCreateEnable)) {
                        XlcwLog.protectedD(TAG, "com.youme.im.IMEngine.init 游密语音初始化调用");
                        IMEngine.init(activity);
                    } else {
                        XlcwLog.protectedW(TAG, "com.youme.im.IMEngine.init 游密语音初始化未调用");
                    }
                } catch (Exception ignored) {
                    XlcwLog.protectedE(TAG, "com.youme.im.IMEngine.init 游密语音初始化异常");
                }

                // Registered whether or not init ran. onDestroy checks IsInit, so a destroy
                // without a prior init calls nothing on the engine.
                XLSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                    @Override
                    public void onDestroy() {
                        if (IMEngine.IsInit()) {
                            IMEngine.IM_Uninit();
                        }
                    }
                });
            }

            /**
             * 在各个配置信息后增加lua加密配置信息
             * @param initConfig 初始化配置信息
             * @return
             */
            private String addLuaEncryption(String initConfig) {
                // 如果没配置则原样返回
                if (TextUtils.isEmpty(InitAllConfigInfo.getInstance().getLuaEncryptionSwitch())) {
                    // With no Lua encryption switch value configured, the init config goes to
                    // Unity unchanged.
                    return initConfig;
                }

                // Three cases. An empty config becomes a new object. Text wrapped in braces is
                // parsed. Any other text is returned untouched. Example: config "" with switch "1"
                // gives {"r_mz_pj":"1"}.
                try {
                    JSONObject object;
                    if (TextUtils.isEmpty(initConfig)) {
                        object = new JSONObject();
                    } else if (initConfig.startsWith("{") && initConfig.endsWith("}")) {
                        object = new JSONObject(initConfig);
                    } else {
                        return initConfig;
                    }

                    // Overwrites any existing r_mz_pj key in the config.
                    object.put("r_mz_pj", InitAllConfigInfo.getInstance().getLuaEncryptionSwitch());
                    return object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return initConfig;
            }

            @Override
            public void onResult(int code, String msg, Bundle bundle) {
                XlcwLog.privateV(TAG, "setListener -> code:" + code + " msg:" + msg + " Bundle >> " + bundle);
                switch (code) {
                    case XLCode.CODE_INIT_SUCCESS:
                        String initConfigData = InitAllConfigInfo.getInstance().getInitConfigData();
                        XlcwLog.protectedD(TAG, "init -> INIT_SUCCESS = " + msg + " , InitConfigData = " + initConfigData);

                        // The two init flags are checked separately, so each success event is
                        // reported even when the other step failed.
                        boolean initConfigState = InitAllConfigInfo.getInstance().isInitConfigState();
                        if (initConfigState) {
                            //加载后台配置表成功
                            XlcwEvent.report(currentActivity, 10030);
                        }

                        boolean initState = XLAnalyticsPlugin.getInstance().getInitState();
                        if (initState) {
                            //分析插件初始化成功
                            XlcwEvent.report(currentActivity, 10040);
                        }

                        // Unity receives OnInit only when both flags are true. If either is false,
                        // this code sends Unity no OnInit message at all. The order matters: the
                        // device UUID is copied into GameRoleInfo before OnInit, and _pay later
                        // reads it back as the "uuid" order field.
                        if (initConfigState && initState) {
                            XlcwLog.protectedI(TAG, "init -> INIT_SUCCESS >> msgToUnity callback~");
                            youmeInit();
                            XlcwAnalytics.getInstance().start(activity);

                            String deviceUUID = XlcwAnalytics.getInstance().getUUID();
                            GameRoleInfo.getInstance().setDeviceUUID(deviceUUID);

                            //加入lua加密配置信息
                            String initDataLuaProtect = addLuaEncryption(initConfigData);
                            XlcwLog.protectedD(TAG, "init -> INIT_SUCCESS >> InitConfigData after addLuaEncryption: " + initDataLuaProtect);

                            msgToUnity("OnInit", 0, initDataLuaProtect);
                            XlcwEvent.report(currentActivity, 10050);
                            //Bugly
                            String buglyAppId = XLSDK.getInstance().getValueByKey("XL_BUGLY_APPID");
                            BuglyCrashHelper.init(activity, buglyAppId);

                            DeviceLockUtil.init(activity);
                        } else {
                            // When only the analytics plugin succeeded, device info is still
                            // initialized, but Unity is not notified.
                            if (initState) {
                                XlcwAnalytics.getInstance().initDeviceInfo(activity);
                            }
                            XlcwLog.protectedW(TAG, "init -> INIT_SUCCESS quit >> InitConfigState:" + initConfigState
                                    + " SDK.getInitState:" + initState + " InitConfigData:" + initConfigState);
                        }
                        break;

                    // Init failure passes the SDK message as the payload with status 1.
                    case XLCode.CODE_INIT_FAIL:
                        XlcwLog.protectedD(TAG, "init -> INIT_FAIL = " + msg);
                        msgToUnity("OnInit", 1, msg);
                        break;

                    case XLCode.CODE_INIT_HOST_SUCCESS:
                        XlcwLog.privateV(TAG, "initHost -> INIT_HOST_SUCCESS = " + msg + " Bundle >> " + bundle);
                        // A missing initHostData becomes an empty string, which msgToUnity
                        // delivers with no payload.
                        String initHostData = bundle.getString("initHostData", "");
                        // The host data string goes to Unity as-is, as the payload.
                        msgToUnity("OnInitHost", 0, initHostData);
                        //SDK对接Host数据初始化成功
                        XlcwEvent.report(currentActivity, 10120);
                        break;

                    case XLCode.CODE_INIT_HOST_FAIL:
                        XlcwLog.protectedD(TAG, "initHost -> INIT_HOST_FAIL = " + msg);
                        // Host init failure carries no payload, only status 1.
                        msgToUnity("OnInitHost", 1, "");
                        break;

                    // This case has no break, so it logs and then runs the LOGIN_FAIL branch
                    // below. Unity therefore receives the same OnLogin status 1 with {"msg": ...}.
                    // _againOnLogin passes this code to XLSDK.onResult with "No login data" when
                    // nothing is stored.
                    case XLCode.CODE_AGAIN_LOGIN_FAIL:
                        XlcwLog.protectedD(TAG, "setListener -> AGAIN_LOGIN_FAIL = " + msg);
                    case XLCode.CODE_LOGIN_FAIL:
                        XlcwLog.protectedD(TAG, "setListener -> LOGIN_FAIL = " + msg);
                        JSONObject jsonObject_Login_Fail = new JSONObject();
                        try {
                            // With a null msg, org.json's put removes the key, so the payload
                            // becomes {}.
                            jsonObject_Login_Fail.put("msg", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msgToUnity("OnLogin", 1, jsonObject_Login_Fail.toString());
                        break;

                    // The uid and token are written into GameRoleInfo first and then read back.
                    // The payload is built from the stored values, and _pay later uses the stored
                    // uid as account_id.
                    case XLCode.CODE_LOGIN_SUCCESS:
                        XlcwLog.protectedD(TAG, "setListener -> LOGIN_SUCCESS = " + msg + " Bundle >> " + bundle);
                        //用户选择登录事件
                        XlcwEvent.report(currentActivity, 10230);
                        String sdkId = bundle.getString("gameUid", "");
                        String token = bundle.getString("gameToken", "");
                        GameRoleInfo.getInstance().setChannelSdkId(sdkId);
                        GameRoleInfo.getInstance().setChannelSdkToken(token);
                        String nickName = bundle.getString("nickName", "");
                        String device_tokens = bundle.getString("device_tokens", "");
                        String loginSdkId = GameRoleInfo.getInstance().getChannelSdkId();
                        String loginToken = GameRoleInfo.getInstance().getChannelSdkToken();

                        JSONObject jsonObject_LoginSuccess = new JSONObject();
                        try {
                            // An empty uid is sent as the literal string "null", not as JSON null.
                            // Example: gameUid missing gives "openid":"null".
                            jsonObject_LoginSuccess.put("openid", TextUtils.isEmpty(loginSdkId) ? "null" : loginSdkId);
                            jsonObject_LoginSuccess.put("token", loginToken);
                            jsonObject_LoginSuccess.put("nickname", nickName);
                            jsonObject_LoginSuccess.put("device_tokens", device_tokens);
                            jsonObject_LoginSuccess.put("appid", XLSDK.getInstance().getGameId());
                            jsonObject_LoginSuccess.put("sub_channel_id", XLSDK.getInstance().getCCHID());
                            jsonObject_LoginSuccess.put("sdktype", XLSDK.getInstance().getSDKType());
                            jsonObject_LoginSuccess.put("channel_id", XLSDK.getInstance().getCurrChannel());
                            jsonObject_LoginSuccess.put("os", XlcwAnalytics.getInstance().getOS());
                            jsonObject_LoginSuccess.put("cp_app_id", XLAnalyticsPlugin.getInstance().getSdkAppId());
                            // exdata is always sent as an empty string.
                            jsonObject_LoginSuccess.put("exdata", "");
                            jsonObject_LoginSuccess.put("pi", bundle.getString("pi", ""));
                            jsonObject_LoginSuccess.put("age", bundle.getString("age", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The token itself is never logged. It appears as "***" when present and
                        // as nothing when empty.
                        XlcwLog.protectedD(TAG, "setListener -> sdkId = " + loginSdkId + " , token = "
                                + (TextUtils.isEmpty(loginToken) ? "" : "***") + " , NickName = " + nickName);

                        // The whole login payload is kept. _againOnLogin later reads
                        // GameRoleInfo.getLoginData to decide between the success and failure
                        // codes.
                        GameRoleInfo.getInstance().setLoginData(jsonObject_LoginSuccess);
                        msgToUnity("OnLogin", 0, jsonObject_LoginSuccess.toString());
                        //登录SDK服务器事件
                        XlcwEvent.report(currentActivity, 10240);
                        break;

                    case XLCode.CODE_AGAIN_LOGIN_SUCCESS:
                        XlcwLog.protectedD(TAG, "setListener -> AGAIN_LOGIN_SUCCESS = " + msg);
                        // The message is forwarded untouched. When it comes from _againOnLogin, it
                        // is the stored login data string.
                        msgToUnity("OnLogin", 0, msg);
                        break;

                    case XLCode.CODE_LOGOUT_SUCCESS:
                        XlcwLog.protectedD(TAG, "setListener -> LOGOUT_SUCCESS = " + msg);
                        msgToUnity("OnLogout", 0, "");
                        break;

                    case XLCode.CODE_SWITCH_SUCCESS:
                        XlcwLog.protectedD(TAG, "setListener -> SWITCH_SUCCESS = " + msg);
                        msgToUnity("OnSwitchAccount", 0, "");
                        break;

                    case XLCode.CODE_SWITCH_FAILED:
                        XlcwLog.protectedD(TAG, "setListener -> SWITCH_FAILED = " + msg);
                        msgToUnity("OnSwitchAccount", 1, "");
                        break;

                    case XLCode.CODE_LOGOUT_FAIL:
                        // Logout failure is not logged, unlike the other branches.
                        msgToUnity("OnLogout", 1, "");
                        break;

                    case XLCode.CODE_PAY_SUCCESS:
                        XlcwLog.protectedD(TAG, "setListener -> PAY_SUCCESS = " + msg);
                        msgToUnity("OnPay", 0, "");
                        break;

                    case XLCode.CODE_PAY_FAIL:
                        XlcwLog.protectedD(TAG, "setListener -> PAY_FAIL = " + msg);
                        msgToUnity("OnPay", 1, "");
                        break;

                    case XLCode.CODE_BINDING_SUCCESS:
                        // Binding builds its payload straight from the bundle and does not update
                        // GameRoleInfo, unlike login success.
                        JSONObject bindData = new JSONObject();
                        try {
                            bindData.put("openid", bundle.getString("gameUid", ""));
                            bindData.put("token", bundle.getString("gameToken", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msgToUnity("OnBindingAccount", 0, bindData.toString());
                        break;

                    // Auth success and change success share one handler and one Unity callback.
                    case XLCode.CODE_REALNAME_AUTH_SUCCESS:
                    case XLCode.CODE_REALNAME_CHANGE_SUCCESS:
                        JSONObject authData = new JSONObject();
                        try {
                            authData.put("age", bundle.getString("age", ""));
                            authData.put("pi", bundle.getString("pi", ""));
                            authData.put("token", bundle.getString("gameToken", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msgToUnity("OnRealNameAuth", 0, authData.toString());
                        break;

                    // Both failure codes report OnRealNameAuth with status 1 and no payload.
                    case XLCode.CODE_REALNAME_AUTH_FAILED:
                    case XLCode.CODE_REALNAME_CHANGE_FAILED:
                        msgToUnity("OnRealNameAuth", 1, "");
                        break;

                    case XLCode.CODE_SCREENCAPTURE:
                        msgToUnity("OnScreenCapture", 0, "");
                        break;

                    case XLCode.CODE_OnActivePermissions_SUCCESS:
                        msgToUnity("OnActivePermissions", 0, "");
                        break;

                    case XLCode.CODE_OnActivePermissions_FAILED:
                        msgToUnity("OnActivePermissions", 1, "");
                        break;

                    case XLCode.CODE_UPLOAD_CRASH:
                        // The send is inside the try, so any exception while reading the bundle or
                        // building the JSON skips the Unity message entirely.
                        JSONObject crashData = new JSONObject();
                        try {
                            String crashString = bundle.getString("crash_log", "");
                            crashData.put("crash_log", crashString);
                            msgToUnity("OnUploadCrash", 0, crashData.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case XLCode.CODE_CHECK_REAL_NAME_RESULT://服务器校验
                        JSONObject jsonObject_check = new JSONObject();
                        try {
                            // getInt returns 0 when "age" is absent. Negative ages collapse to
                            // "-1". Examples: 18 gives "18", -5 gives "-1", missing gives "0". The
                            // age is always sent as a string.
                            int age = bundle.getInt("age");
                            String new_age = age >= 0 ? String.valueOf(age) : "-1";
                            jsonObject_check.put("age", new_age);
                            jsonObject_check.put("pi", bundle.getString("pi", ""));
                            jsonObject_check.put("token", bundle.getString("token", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msgToUnity("OnRealNameCheck", 0, jsonObject_check.toString());
                        break;

                    case XLCode.CODE_QUERY_PRODUCTS_INFO_SUCCESS://查询商品成功
                        JSONObject jsonObjectQueryProductsSuccess = new JSONObject();
                        try {
                            // The products text is stored as a string value, not as nested JSON,
                            // so Unity receives it escaped inside the outer object.
                            jsonObjectQueryProductsSuccess.put("products", bundle.getString("products", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msgToUnity("OnQueryProductsInfo", 0, jsonObjectQueryProductsSuccess.toString());
                        break;

                    case XLCode.CODE_QUERY_PRODUCTS_INFO_FAIL://查询商品失败
                        JSONObject jsonObject_QueryProductsError = new JSONObject();
                        try {
                            // Both fields default to empty strings when the bundle lacks them.
                            jsonObject_QueryProductsError.put("code", bundle.getString("code", ""));
                            jsonObject_QueryProductsError.put("desc", bundle.getString("desc", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msgToUnity("OnQueryProductsInfo", 1, jsonObject_QueryProductsError.toString());
                        break;

                    case XLCode.CODE_IS_SHOW_QUESTIONNAIRE_SUCCESS:
                        msgToUnity("OnIsShowQuestionnaire", 0, "");
                        break;

                    case XLCode.CODE_IS_SHOW_QUESTIONNAIRE_FAIL:
                        msgToUnity("OnIsShowQuestionnaire", 1, "");
                        break;

                    // The SDK message passes straight through as the payload for the QR login and
                    // permission callbacks below.
                    case XLCode.CODE_SCAN_QRCODE_SUCCESS:
                        msgToUnity("OnScanQRCodeLogin", 0, msg);
                        break;

                    case XLCode.CODE_SCAN_QRCODE_FAIL:
                        msgToUnity("OnScanQRCodeLogin", 1, msg);
                        break;

                    case XLCode.CODE_CHECK_PERMISSIONS_CALLBACK:
                        msgToUnity("OnCheckPermission", 0, msg);
                        break;

                    case XLCode.CODE_REQUEST_PERMISSIONS_SUCCESS:
                        msgToUnity("OnRequestPermission", 0, msg);
                        break;

                    case XLCode.CODE_REQUEST_PERMISSIONS_FAIL:
                        msgToUnity("OnRequestPermission", 1, msg);
                        break;

                    case XLCode.CODE_CONFIG_OPE_INFO://Config/opeInfo接口
                        // An empty message is treated as failure. Status 1 is then sent with no
                        // payload, and otherwise status 0 is sent with the message.
                        int opeInfoCode = 0;
                        if (TextUtils.isEmpty(msg)){
                            opeInfoCode = 1;
                        }

                        msgToUnity("OnConfigOpeInfo", opeInfoCode, msg);
                        break;

                    case XLCode.CODE_INIT_SERVER_LIST://ServerList接口
                        // Same rule as OnConfigOpeInfo: empty means status 1 with no payload.
                        if (TextUtils.isEmpty(msg)){
                            msgToUnity("OnInitServerList", 1, "");
                        }else{
                            msgToUnity("OnInitServerList", 0, msg);
                        }
                        break;

                    case XLCode.CODE_INIT_MY_SERVER_LIST://MyServerList接口
                        if (TextUtils.isEmpty(msg)){
                            msgToUnity("OnInitMyServerList", 1, "");
                        }else{
                            msgToUnity("OnInitMyServerList", 0, msg);
                        }
                        break;

                    case XLCode.CODE_GET_SDK_INFO://getSyncSdkInfo
                        if (TextUtils.isEmpty(bundle.toString())){
                            msgToUnity("OnGetSdkInfo", 1, "");
                        }else {
                            // The status sent to Unity comes from the bundle's "code" int, which
                            // is 0 (success) when absent. "data" is null when absent, and
                            // msgToUnity then sends no payload.
                            int status = bundle.getInt("code");
                            String sdkInfo = bundle.getString("data");
                            msgToUnity("OnGetSdkInfo", status, sdkInfo);
                        }
                        break;
                    case XLCode.CODE_SEND_SUCCESS_SDK_INFO://sendSdkInfoToClient
                        // A missing "data" becomes "", which msgToUnity sends with no payload.
                        String data = bundle.getString("data", "");
                        msgToUnity("OnSendSdkInfoToClient", 0, data);
                        break;
                    case XLCode.CODE_SEND_FAIL_SDK_INFO://sendSdkInfoToClient
                        msgToUnity("OnSendSdkInfoToClient", 1, "");
                        break;
                    case XLCode.CODE_SYSLANGUAGE_CHANGE://语言变化
                        // The message is forwarded with status 0.
                        msgToUnity("OnSysLanguageChangeToClient", 0, msg);
                        break;
                    // Any other result code is ignored.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 是否使用SDK自带弹窗 true自带  false为Unity制作的弹窗
     */
    @Override
    public boolean _useSelfSDK() {
        // A fixed false, independent of SDK state.
        XlcwLog.protectedD(TAG, "_useSelfSDK >>");
        return false;
    }

    /**
     * 判断接口是否有重载
     */
    @Override
    public boolean _apiAvailable(int code) {
        // Reports every code as available. The argument is only logged.
        XlcwLog.protectedD(TAG, "_apiAvailable >> type:" + code);
        return true;
    }


    /**
     * 拿取隐私和基础权限
     */
    @Override
    public void _activePermissions(String data) {
        XlcwLog.protectedD(TAG, "_activePermissions >> jsonData:" + data);
        // Forwards the raw JSON string to the user plugin without parsing it.
        XLUserPlugin.getInstance()._activePermissions(data);
    }

    /**
     * 检查应用是否有对应权限
     *
     * @param jsonData Manifest.permission.* 例：Manifest.permission.READ_PHONE_STATE 或 传Android原生权限对应值
     */
    @Override
    public void _checkPermission(String jsonData) {
        XlcwLog.protectedD(TAG, "_checkPermission >> jsonData:" + jsonData);
        // Relies on the activity stored by setConfig.
        PermissionUtil.checkPermission(currentActivity, jsonData);
    }

    /**
     * 动态申请对应权限
     *
     * @param jsonData Manifest.permission.* 例：Manifest.permission.READ_PHONE_STATE 或 传Android原生权限对应值
     */
    @Override
    public void _requestPermission(String jsonData) {
        XlcwLog.protectedD(TAG, "_requestPermission >> jsonData:" + jsonData);
        // Relies on the activity stored by setConfig, like _checkPermission.
        PermissionUtil.requestPermission(currentActivity, jsonData);
    }

    /**
     * 进入应用设置界面
     */
    @Override
    public void _jumpToAppSettingsPage() {
        XlcwLog.protectedD(TAG, "_jumpToAppSettingsPage >>");
        // Also uses the activity from setConfig.
        PermissionUtil.jumpToAppSettingsPage(currentActivity);
    }

    /**
     * 写入剪贴板
     */
    @Override
    public void _writeClipBoard(String data) {
        XlcwLog.protectedD(TAG, "_writeClipBoard >> text:" + data);
        // The clip label is passed as null. Only the text is supplied.
        ClipBoardUtils.setPrimaryClip(currentActivity, null, data);
    }

    //SDK 初始化流程 start >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    /**
     * 初始化
     */
    @Override
    public void _init() {
        // The event is reported before the config request starts. onResult's INIT_SUCCESS branch
        // later reads the config state and data from the same InitAllConfigInfo singleton.
        XlcwLog.protectedD(TAG, "_init >>");
        //sdk 初始化事件
        XlcwEvent.report(currentActivity, 10020);
        InitAllConfigInfo.getInstance().initAllConfigUrl();
    }

    @Override
    public void _initHost(String data) {
        XlcwLog.protectedD(TAG, "_initHost >> jsonData:" + data);
        //sdk host初始化事件
        XlcwEvent.report(currentActivity, 10110);
        // The host JSON from Unity is passed through unparsed, after the host-init event.
        InitAllConfigInfo.getInstance().initHost(data);
    }

    @Override
    public void _initConfigOpeInfo() {
        XlcwLog.protectedD(TAG, "_initConfigOpeInfo >>");
        // Only logs and delegates to InitAllConfigInfo.
        InitAllConfigInfo.getInstance().initConfigOpeUrl();
    }

    /**
     * 初始化完成时调用
     */
    @Override
    public void _startLoadingUI() {
        XlcwLog.protectedD(TAG, "_startLoadingUI >>");
        // Starts the analytics plugin. INIT_SUCCESS checks that plugin's getInitState before it
        // tells Unity that init succeeded.
        XLAnalyticsPlugin.getInstance().start();
    }

    /**
     * 上传UserExdata
     */
    @Override
    public void _reportDeviceInfo(String jsonData) {
        XlcwLog.protectedD(TAG, "_reportDeviceInfo >> jsonData:" + jsonData);
        // The Unity JSON is merged with channel data before reporting. Malformed JSON skips the
        // report, but the event below is still sent.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject reportJSObj = XLUserPlugin.getInstance().getChannelData(jsonObject);
            XlcwAnalytics.getInstance().reportDeviceInfo(reportJSObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //角色上报事件
        XlcwEvent.report(currentActivity, 10220);
    }

    /**
     * 登录接口
     */
    @Override
    public void _login() {
        XlcwLog.protectedD(TAG, "_login >>");
        // Order: start the plugin login, report the button event, then run the device lock check.
        XLUserPlugin.getInstance().login();
        //在点击登录按钮时调用
        XlcwEvent.report(currentActivity, 10210);
        DeviceLockUtil.check(currentActivity);
    }

    /**
     * 登录接口
     */
    @Override
    public void _login(String data) {
        // Same sequence as the no-argument login, but passes Unity's JSON to the plugin.
        XlcwLog.protectedD(TAG, "_login >> json:" + data);
        XLUserPlugin.getInstance().login(data);
        //在点击登录按钮时调用
        XlcwEvent.report(currentActivity, 10210);
        DeviceLockUtil.check(currentActivity);
    }

    /**
     * 游戏服务器拿到SDK返回的 token 后上报给 SDK 服务器，去校验
     *
     * @param data
     */
    @Override
    public void _tokenVerify(String data) {
        // On a successful verification, four identifiers go into GameRoleInfo for later use. _pay
        // reads the sdk id back as account_id.
        XlcwLog.protectedD(TAG, "_tokenVerify >> jsonData:" + data);
        try {
            JSONObject jsonData = new JSONObject(data);
            // A missing or non-boolean isSuccess counts as false, so nothing is stored.
            boolean isSuccess = jsonData.optBoolean("isSuccess", false);
            if (isSuccess) {
                //服务器校验token成功时
                XlcwEvent.report(currentActivity, 10260);
                // isNewAccount is only logged.
                boolean isNewAccount = jsonData.optBoolean("isNewAccount", false);
                // optString returns "" for a missing key, so an absent field overwrites the stored
                // value with an empty string.
                String sdkId = jsonData.optString("sdkid");
                GameRoleInfo.getInstance().setChannelSdkId(sdkId);

                String token = jsonData.optString("token");
                GameRoleInfo.getInstance().setChannelSdkToken(token);

                String openId = jsonData.optString("openid");
                GameRoleInfo.getInstance().setPlatformOpenId(openId);

                String accId = jsonData.optString("accId");
                GameRoleInfo.getInstance().setGameUserId(accId);

                XlcwLog.protectedD(TAG, "_tokenVerify >> isSuccess:" + true + " isNewAccount:" + isNewAccount
                        + " sdkid:" + sdkId + " token:" + (TextUtils.isEmpty(token) ? "" : "***")
                        + " openid:" + openId + " accId:" + accId);
            } else {
                XlcwLog.protectedW(TAG, "_tokenVerify >> isSuccess:" + false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw string reaches the plugin even when it failed to parse or isSuccess was false.
        XLUserPlugin.getInstance().tokenVerify(data);
        //当游戏点击[验证token]按钮时调用
        XlcwEvent.report(currentActivity, 10250);
    }

    /**
     * 检查当前账号登录状态
     * 有登录数据时走登录回调 CODE:32  没有时走登录失败回调 CODE:33  并不需要进行登录操作
     */
    @Override
    public void _againOnLogin() {
        // No login happens here. This method only replays stored data. Empty data sends the
        // failure code with "No login data"; otherwise it sends the success code with the stored
        // string as the message.
        String data = GameRoleInfo.getInstance().getLoginData();
        XlcwLog.protectedD(TAG, "_againOnLogin >> loginData:" + data);
        if (TextUtils.isEmpty(data)) {
            XLSDK.getInstance().onResult(XLCode.CODE_AGAIN_LOGIN_FAIL, "No login data");
        } else {
            XLSDK.getInstance().onResult(XLCode.CODE_AGAIN_LOGIN_SUCCESS, data);
        }
    }

    /**
     * 切换账号
     */
    @Override
    public void _switchUser() {
        XlcwLog.protectedD(TAG, "_switchUser >>");
        // Delegates with no arguments. Any result is left to the plugin.
        XLUserPlugin.getInstance().switchUser();
    }

    /**
     * 退出
     */
    @Override
    public void _logout() {
        XlcwLog.protectedD(TAG, "_logout >>");
        // Delegates with no arguments. Any result is left to the plugin.
        XLUserPlugin.getInstance().logout();
    }

    /**
     * 进入论坛界面
     */
    @Override
    public void _jumpToCommunity() {
        XlcwLog.protectedD(TAG, "_jumpToCommunity >>");
        // Only logs and delegates to the user plugin.
        XLUserPlugin.getInstance().jumpToCommunity();
    }

    /**
     * 进入服务器时调用
     */
    @Override
    public void _enterServer(String jsonRole) {
        XlcwLog.protectedD(TAG, "_enterServer >> jsonData:" + jsonRole);
        // The RoleJsonData built here is used only in this log line. The plugin receives the
        // original string.
        XlcwLog.protectedD(TAG, "_enterServer >> RoleJsonData:" + RoleJsonData.newBuild(jsonRole));
        XLUserPlugin.getInstance().enterServer(jsonRole);
        //进入服务器事件
        XlcwEvent.report(currentActivity, 10310);
    }

    /**
     * 创建角色时调用
     */
    @Override
    public void _createRole(String jsonData) {
        XlcwLog.protectedD(TAG, "_createRole >> jsonData:" + jsonData);
        XlcwLog.protectedD(TAG, "_createRole >> RoleJsonData:" + RoleJsonData.newBuild(jsonData));
        try {
            // serverId and serverName come from GameRoleInfo and overwrite same-named keys in the
            // input. Example: {"roleId":"7"} is sent as
            // {"roleId":"7","serverId":...,"serverName":...}. Malformed JSON skips the plugin
            // call, but the event is still reported.
            JSONObject jsonObj = new JSONObject(jsonData);

            jsonObj.put("serverId", GameRoleInfo.getInstance().getServerId());
            jsonObj.put("serverName", GameRoleInfo.getInstance().getServerName());
            XLUserPlugin.getInstance().createRole(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建角色事件
        XlcwEvent.report(currentActivity, 10320);
    }

    /**
     * 进入游戏时调用
     */
    @Override
    public void _startGame(String jsonData) {
        XlcwLog.protectedD(TAG, "_startGame >> jsonData:" + jsonData);
        XlcwLog.protectedD(TAG, "_startGame >> RoleJsonData:" + RoleJsonData.newBuild(jsonData));
        try {
            // Adds the same server fields as _createRole before calling enterGame. A parse failure
            // skips enterGame, but the log, the event and the device lock check still run.
            JSONObject jsonObj = new JSONObject(jsonData);
            jsonObj.put("serverId", GameRoleInfo.getInstance().getServerId());
            jsonObj.put("serverName", GameRoleInfo.getInstance().getServerName());

            XLUserPlugin.getInstance().enterGame(jsonObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        XlcwLog.protectedD(TAG, "_startGame >> " + GameRoleInfo.getInstance().toString());
        //进入游戏事件
        XlcwEvent.report(currentActivity, 10330);
        DeviceLockUtil.check(currentActivity);
    }

    /**
     * 角色升级时调用
     */
    @Override
    public void _roleUpgrade(String jsonData) {
        XlcwLog.protectedD(TAG, "_roleUpgrade >> jsonData:" + jsonData);
        XlcwLog.protectedD(TAG, "_roleUpgrade >> RoleJsonData:" + RoleJsonData.newBuild(jsonData));
        // Unlike _createRole and _startGame, the JSON goes to the plugin unchanged, without the
        // server fields.
        XLUserPlugin.getInstance().roleGradeUp(jsonData);
        DeviceLockUtil.check(currentActivity);
    }

    /**
     * 是否显示已绑定渠道的提示框
     */
    @Override
    public void _showBindDialog() {
        XlcwLog.protectedD(TAG, "_showBindDialog >>");
        // Only logs and delegates to the user plugin.
        XLUserPlugin.getInstance().showBindDialog();
    }

    /**
     * 检查当前账号是否与其他渠道账号进行绑定
     *
     * @return
     */
    @Override
    public boolean _checkAccountBind() {
        XlcwLog.protectedD(TAG, "_checkAccountBind >>");
        // Returns the plugin's answer directly.
        return XLUserPlugin.getInstance().checkAccountBind();
    }

    /**
     * 打开反馈界面
     */
    @Override
    public void _showFeedback() {
        XlcwLog.protectedD(TAG, "showFeedback >>");
        // The log label omits the leading underscore used in the method name.
        XLUserPlugin.getInstance().showFeedback();
    }

    /**
     * 设置 Bugly 用户标识
     *
     * @param token 玩家或游戏角色的唯一标识
     */
    @Override
    public void _setBuglyUserId(String token) {
        XlcwLog.protectedD(TAG, "_setBuglyUserId >> buglyUsersId:" + token);
        // The token is passed through unchanged.
        BuglyCrashHelper.setBuglyUserId(token);
    }

    @Override
    public void _queryProducts(String jsonArray) {
        XlcwLog.protectedD(TAG, "_queryProducts >> jsonData:" + jsonArray);
        // Product ids are the keys of Unity's JSON object, and the values are ignored. Example:
        // {"gem_60":1,"gem_300":1} yields [gem_60, gem_300], in the object's iteration order.
        // Empty keys are skipped. Malformed JSON leaves the list empty, and the empty list is
        // still passed to the plugin.
        ArrayList<String> productsList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonArray);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (!TextUtils.isEmpty(key)) {
                    productsList.add(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XlcwLog.protectedD(TAG, "_queryProducts >> productIdList:" + productsList);
        XLPayPlugin.getInstance().queryProducts(productsList);
    }

    @Override
    public void _pay(String jsonData) {
        // Order: parse Unity's pay JSON, build and sign the order fields, post them to the order
        // URL, and only on status 0 build PayParams and start the plugin payment.
        XlcwLog.protectedD(TAG, "_pay >> jsonData:" + jsonData);
        PayParams payParams = new PayParams();
        PayJsonData payJsonData = new Gson().fromJson(jsonData, PayJsonData.class);
        XlcwLog.protectedD(TAG, "_pay >> PayJsonData:" + payJsonData.toString());

        // Every value is a string because the map feeds both the signature and the JSON request
        // body.
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_notify_env", InitAllConfigInfo.getInstance().getPayNotifyEnv());//支付通知环境
        params.put("app_id", XLSDK.getInstance().getGameId());
        params.put("channel_id", XLSDK.getInstance().getCurrChannel());//渠道参数值
        params.put("sub_chan_merchant", XLSDK.getInstance().getCCHID());
        params.put("os", XlcwAnalytics.getInstance().getOS());
        params.put("uuid", GameRoleInfo.getInstance().getDeviceUUID());
        params.put("account_id", GameRoleInfo.getInstance().getChannelSdkId());
        // The server amount is price multiplied by the currency multiple. Example: price 6 with
        // multiple 100 gives "600". This is int arithmetic, so a product beyond Integer.MAX_VALUE
        // wraps around.
        int price = payJsonData.getPrice();
        int currencyConversionMultiple = XLPayPlugin.getInstance().getCurrencyConversionMultiple();
        XlcwLog.protectedD(TAG, "_pay >> getCurrencyConversionMultiple:" + currencyConversionMultiple);
        int cent_conversion = price * currencyConversionMultiple;
        params.put("amount", cent_conversion + "");
        params.put("device", XlcwAnalytics.getInstance().getDeviceModel());
        params.put("game_version", payJsonData.getVersion());
        params.put("item_id", payJsonData.getGoodId());
        params.put("item_name", payJsonData.getProductName());
        // order_type is always "1".
        params.put("order_type", "1");
        params.put("role_id", payJsonData.getRoleId());
        params.put("role_name", payJsonData.getRoleName());
        params.put("zone_id", GameRoleInfo.getInstance().getZoneId());
        params.put("server_id", GameRoleInfo.getInstance().getServerId());
        params.put("server_name", GameRoleInfo.getInstance().getServerName());
        params.put("extra_data", payJsonData.getExtBase());
        params.put("xlcw_sdk_type", XLSDK.getInstance().getSDKType());
        // Unix time in seconds.
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        params.put("android_id", XlcwAnalytics.getInstance().getAndroidId());
        params.put("oaid", XlcwAnalytics.getInstance().getOaid());
        params.put("os_version", Build.VERSION.RELEASE);
        // Always empty, so the empty-value pass below always removes it before signing.
        params.put("depot_version", "");
        params.put("language", LanguageUtils.getLocaleDefaultToLowerCase());
        params.put("language_code", LanguageUtils.getFirstSystemLanguageCode());
        params.put("app_version_code", AppPackageInfo.getVersionCode() + "");
        params.put("app_version_name", AppPackageInfo.getVersionName());
        params.put("app_package_name", AppPackageInfo.getPackageName());
        params.put("is_generate_sign", XLSDK.getInstance().isSDKSign());

        params.put("extraParam", payJsonData.getExtraParam());

        // 是否有下单签名参数
        String generateOrderParamsJson = XLPayPlugin.getInstance().getOrderSignJson(payJsonData);
        if (TextUtils.isEmpty(generateOrderParamsJson)) {
            // 没有的时候直接把传进来的数据往下走
            generateOrderParamsJson = jsonData;
        }
        params.put("generate_params", generateOrderParamsJson);

        // The keys are copied to an array first, because removing entries while iterating the live
        // key set would throw ConcurrentModificationException. Entries with null or empty values
        // are dropped, so they appear in neither the signature nor the request.
        String[] keyArray = params.keySet().toArray(new String[]{});
        for (String key : keyArray) {
            if (TextUtils.isEmpty(params.get(key))) {
                XlcwLog.protectedW(TAG, "_pay -> 移除下单空值 >> key:" + key + " remove:" + params.remove(key));
            }
        }
        //计算sign
        String sign = Md5Encrypt.createSign(params, XLSDK.getInstance().getGameSecret());
        params.put("sign", sign);
        JSONObject jsonObject = new JSONObject(params);

        //创建服务器订单
        String orderResponse = HttpUtil.HttpPostByJson(InitAllConfigInfo.getInstance().getGenerateOrderUrl(), jsonObject.toString());
        XlcwLog.protectedI(TAG, "_pay -> 创建本地订单响应：" + orderResponse);
        OrderBean orderBean = new Gson().fromJson(orderResponse, OrderBean.class);
        // Status 0 means the server created the order. Any other status shows the server's message
        // in a short toast, and no payment starts.
        if (orderBean.getStatus() == 0) {
            XlcwLog.protectedI(TAG, "_pay -> 服务器返回的订单号：" + orderBean.getData().getOrder_id());
            XlcwLog.protectedI(TAG, "_pay -> 服务器返回的签名：" + orderBean.getData().getSign());

            payParams.setOrderID(orderBean.getData().getOrder_id()); // 订单号
            payParams.setSign(orderBean.getData().getSign());

            payParams.setGoodId(payJsonData.getGoodId()); // 商品ID
            payParams.setPackageName(AppPackageInfo.getPackageName());
            payParams.setAccountUid(GameRoleInfo.getInstance().getChannelSdkId());
            payParams.setRoleName(payJsonData.getRoleName());// 游戏角色名字
            // PayParams gets the unscaled price. Only the server request carries the converted
            // amount.
            payParams.setPrice(price);// 商品价格
            // The product number must be a decimal integer string, because parseInt throws
            // NumberFormatException otherwise.
            payParams.setBuyNum(Integer.parseInt(payJsonData.getProductNumber()));// 购买数量

            payParams.setZoneId(GameRoleInfo.getInstance().getZoneId());
            payParams.setServerId(GameRoleInfo.getInstance().getServerId());// 服务器Id
            payParams.setServerName(GameRoleInfo.getInstance().getServerName());// 服务器名字
            payParams.setRoleLevel(payJsonData.getRoleLevel());// 角色等级
            payParams.setRoleId(payJsonData.getRoleId());// 角色ID
            payParams.setProductId(payJsonData.getProductId());
            payParams.setProductName(payJsonData.getProductName());
            payParams.setProductDesc(payJsonData.getProductDesc());
            payParams.setVip(payJsonData.getVipLevel());//VIP 等级
            // The extension field carries the game id.
            payParams.setExtension(XLSDK.getInstance().getGameId());
            payParams.setPayNotifyUrl("");
            payParams.setExtBase(payJsonData.getExtBase());// 透传

            XLPayPlugin.getInstance().pay(payParams);

            // Runs after the plugin pay call, so it can only log suspicious values, not block the
            // payment.
            checkPayParams(price, cent_conversion, payJsonData.getGoodId());
            DeviceLockUtil.check(currentActivity);
        } else {
            Toast.makeText(currentActivity, orderBean.getMessage(), Toast.LENGTH_SHORT).show();
            XlcwLog.protectedI(TAG, "_pay -> 创建订单失败：" + orderResponse);
        }

    }

    /**
     * Logs a debug tip when price or amount is zero or negative, or when goodId is empty. Example:
     * price 0 triggers it whatever the multiple is.
     */
    private void checkPayParams(int price, int cent_conversion, String goodId) {
        if (price <= 0 || cent_conversion <= 0 || TextUtils.isEmpty(goodId)) {
            XlcwLog.markDebugTips(TAG, "_pay [!!!] checkPayParams -> price:" + price + " amount:" + cent_conversion + " goodId:" + goodId);
        }
    }

    /**
     * Pay Info
     */
    @Override
    public void _callOrderInfo(String orderInfo) {
        XlcwLog.protectedD(TAG, "_callOrderInfo >> orderInfoJson:" + orderInfo);
        // The order info string is forwarded as-is.
        XLPayPlugin.getInstance().callOrderInfo(orderInfo);
    }

    /**
     * SDK 数据上报接口
     */
    @Override
    public void _gameEvent(String jsonData) {
        XlcwLog.protectedD(TAG, "_gameEvent >> jsonData:" + jsonData);
        // isSelfSDK true sends the event, merged with channel data, to the SDK's own analytics. A
        // false or missing flag sends the raw string to the third-party analytics plugin.
        // Malformed JSON sends nothing.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.optBoolean("isSelfSDK", false)) {
                JSONObject reportJSObj = XLUserPlugin.getInstance().getChannelData(jsonObject);
                XlcwAnalytics.getInstance().gameEvent(reportJSObj.toString());
            } else {
                //上报第三方的数据
                XLAnalyticsPlugin.getInstance().gameEvent(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方 数据上报接口
     * @param jsonData json字符串
     */
    @Override
    public void _channelGameEvent(String jsonData) {
        // Any exception from the plugin is printed and swallowed.
        XlcwLog.protectedD(TAG, "_channelGameEvent >> jsonData:" + jsonData);
        try {
            //上报第三方的数据
            XLAnalyticsPlugin.getInstance().channelGameEvent(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flush Analytics Data
     */
    @Override
    public void _flushData() {
        // Only logs.
        XlcwLog.protectedD(TAG, "_flushData >>");
    }

    /**
     * 点击其他浮窗按钮到 SDK 层面
     *
     * @param jsonData
     */
    @Override
    public void _onClickUIToSDK(String jsonData) {
        XlcwLog.protectedD(TAG, "_onClickUIToSDK >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // A missing type or params becomes "" before both are passed to the plugin.
            String type = jsonObject.optString("type", "");
            String params = jsonObject.optString("params", "");

            XLUserPlugin.getInstance().onClickUIToSDK(type, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kill Application
     */
    @Override
    public void _killGame() {
        // Only logs. Nothing here ends the process.
        XlcwLog.protectedD(TAG, "_killGame >>");
    }

    /**
     * 展示 SDK 的弹窗--退出游戏确认弹窗
     */
    @Override
    public boolean _exitDialog() {
        XlcwLog.protectedD(TAG, "_exitDialog >>");
        // Returns the plugin's boolean unchanged.
        return XLUserPlugin.getInstance().exitDialog();
    }

    /**
     * 注销账号
     */
    @Override
    public void _userDeletion() {
        XlcwLog.protectedD(TAG, "_userDeletion >>");
        // Only logs and delegates to the user plugin.
        XLUserPlugin.getInstance().userDeletion();
    }

    /**
     * 游戏登录后，获取网关地址
     */
    @Override
    public String _getGateWayUrl() {
        // Read from the config loaded during init, so the value depends on that config having been
        // loaded.
        String gateWayUrl = InitAllConfigInfo.getInstance().getGateWayUrl();
        XlcwLog.protectedD(TAG, "_getGateWayUrl >> 网关地址 GateWayUrl:" + gateWayUrl);
        return gateWayUrl;
    }

    /**
     * Init接口获取热更地址
     *
     * @return 热更地址
     */
    @Override
    public String _getVerUpdateUrl() {
        String resUpdateUrl = InitAllConfigInfo.getInstance().getResUpdateUrl();
        XlcwLog.protectedD(TAG, "_getVerUpdateUrl >> 热更地址 ResUpdateUrl:" + resUpdateUrl);
        //热更地址事件
        XlcwEvent.report(currentActivity, 10140);
        return resUpdateUrl;
    }

    /**
     * Init接口获取边玩边下地址
     *
     * @return 边玩边下地址
     */
    @Override
    public String _getPlayingDownLoadUrl() {
        String whilePlayingUrl = InitAllConfigInfo.getInstance().getWhilePlayingUrl();
        XlcwLog.protectedD(TAG, "_getPlayingDownLoadUrl >> 边玩边下地址 WhilePlayingUrl:" + whilePlayingUrl);
        // Reported on every call.
        XlcwEvent.report(currentActivity, 10150);
        return whilePlayingUrl;
    }

    /**
     * Init接口获取登录公告页地址
     *
     * @return 登录公告页地址
     */
    @Override
    public String _getLoginNotice() {
        String loginNoticeUrl = InitAllConfigInfo.getInstance().getLoginNoticeUrl();
        XlcwLog.protectedD(TAG, "_getLoginNotice >> 登录公告 LoginNoticeUrl:" + loginNoticeUrl);
        // Also reported on each call.
        XlcwEvent.report(currentActivity, 10130);//获取到登录公告事件
        return loginNoticeUrl;
    }

    /**
     * Init接口获取客服地址
     *
     * @return 客服地址
     */
    @Override
    public String _getCustomerServiceUrl() {
        String customerServiceUrl = InitAllConfigInfo.getInstance().getCustomerServiceUrl();
        // Unlike the hot-update and notice getters, this one reports no event.
        XlcwLog.protectedD(TAG, "_getCustomerServiceUrl -> 客服地址 CustomerServiceUrl:" + customerServiceUrl);
        return customerServiceUrl;
    }

    /**
     * Init接口获取支付通知地址
     *
     * @return 支付通知地址
     */
    @Override
    public String _getPayNotifyEnv() {
        String payNotifyEnv = InitAllConfigInfo.getInstance().getPayNotifyEnv();
        // Returns the same value that _pay puts into the pay_notify_env order field.
        XlcwLog.protectedD(TAG, "_getPayNotifyEnv >> 支付通知地址 PayNotifyEnv:" + payNotifyEnv);
        return payNotifyEnv;
    }

    /**
     * 获取首发开服时刻
     *
     * @return 首发开服时刻
     */
    @Override
    public String _getFirstOpenServerTime() {
        // A plain lookup on the init config.
        String firstOpenServerTime = InitAllConfigInfo.getInstance().getFirstOpenServerTime();
        XlcwLog.protectedD(TAG, "_getFirstOpenServerTime >> 首发开服时间 firstOpenServerTime:" + firstOpenServerTime);
        return firstOpenServerTime;
    }

    /**
     * 获取当前服务时刻
     *
     * @return 当前服务时刻
     */
    @Override
    public String _getCurrServerTime() {
        // A plain lookup on the init config.
        String currServerTime = InitAllConfigInfo.getInstance().getCurrServerTime();
        XlcwLog.protectedD(TAG, "_getCurrServerTime >> 首发开服时间 currServerTime:" + currServerTime);
        return currServerTime;
    }

    /**
     * 获取SDK基本信息
     */
    @Override
    public String _getBaseJson() {
        // Starts empty, adds channel data, then the analytics base fields. Each step replaces the
        // object, so if the second step throws, the result keeps only the channel data. If the
        // first step throws, the result is "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = XLUserPlugin.getInstance().getChannelData(jsonObject);
            jsonObject = XlcwAnalytics.getInstance().getBaseJsonObject(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        XlcwLog.privateD(TAG, "_getBaseJson >> getBaseJson:" + json);
        return json;
    }

    @Override
    public String _getOs() {
        // The same OS value that login payloads and pay orders use.
        String os = XlcwAnalytics.getInstance().getOS();
        XlcwLog.privateD(TAG, "_getOs >> os:" + os);
        return os;
    }

    @Override
    public String _getImei() {
        // The value comes straight from the analytics singleton.
        String imei=XlcwAnalytics.getInstance().getImei();
        XlcwLog.privateD(TAG, "_getImei >> imei:" + imei);
        return imei;
    }

    @Override
    public String _getDeviceId() {
        // The same analytics UUID that INIT_SUCCESS copies into GameRoleInfo and that _pay sends
        // as "uuid".
        String deviceId = XlcwAnalytics.getInstance().getUUID();
        XlcwLog.privateD(TAG, "_getDeviceId >> uuid:" + deviceId);
        return deviceId;
    }


    @Override
    public int _getAppVersionCode() {
        int versionCode;
        try {
            // Narrowed to int. A version code beyond int range keeps only its low 32 bits. Any
            // exception yields -1.
            long longVersionCode = AppPackageInfo.getVersionCode();
            versionCode = Long.valueOf(longVersionCode).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = -1;
        }
        XlcwLog.privateD(TAG, "_getAppVersionCode >> versionCode:" + versionCode);

        return versionCode;
    }

    @Override
    public String _getAppVersionName() {
        // The value comes straight from AppPackageInfo.
        String versionName = AppPackageInfo.getVersionName();
        XlcwLog.privateD(TAG, "_getAppVersionName >> versionName:" + versionName);
        return versionName;
    }

    @Override
    public String _getGameId() {
        // The same game id that _pay sends as app_id and puts in the PayParams extension.
        String gameId = XLSDK.getInstance().getGameId();
        XlcwLog.privateD(TAG, "_getGameId >> gameID:" + gameId);
        return gameId;
    }

    @Override
    public String _getSdkType() {
        // The SDK type also fills the login payload's sdktype and the pay field xlcw_sdk_type.
        String sdkType = XLSDK.getInstance().getSDKType();
        XlcwLog.privateD(TAG, "_getSdkType >> sdkType:" + sdkType);
        return sdkType;
    }

    @Override
    public String _getChannelId() {
        // Also used as channel_id in the login payload and in pay orders.
        String channelId = XLSDK.getInstance().getCurrChannel();
        XlcwLog.privateD(TAG, "_getChannelId >> currChannel:" + channelId);
        return channelId;
    }

    @Override
    public String _getCCHId() {
        // Sent as sub_channel_id on login and as sub_chan_merchant in pay orders.
        String cchid = XLSDK.getInstance().getCCHID();
        XlcwLog.privateD(TAG, "_getCCHId >> cchid:" + cchid);
        return cchid;
    }

    /**
     * 设置发送数据时间（仅记录日志）
     */
    @Override
    public void _setSendDataTime(int time) {
        // The value is only logged and is not stored.
        XlcwLog.protectedD(TAG, "_setSendDataTime >> time:" + time);
    }


    /**
     * Real name Authentication
     */
    @Override
    public void _realNameAuth() {
        XlcwLog.protectedD(TAG, "_realNameAuth >>");
        // Only logs and delegates to the user plugin.
        XLUserPlugin.getInstance().realNameAuth();
    }

    /**
     * 实名修改
     */
    @Override
    public void _realNameChange() {
        XlcwLog.protectedD(TAG, "_realNameChange >>");
        // Only logs and delegates to the user plugin.
        XLUserPlugin.getInstance().realNameChange();
    }

    /**
     * 从服务器拉取实名
     */
    @Override
    public void _checkRealName() {
        XlcwLog.protectedD(TAG, "_checkRealName >>");
        // Only logs and delegates to the user plugin.
        XLUserPlugin.getInstance().checkRealName();
    }

    /**
     * 设置实名模式
     */
    @Override
    public void _setRealNameMode(int mode) {
        XlcwLog.protectedD(TAG, "_setRealNameMode >> mode:" + mode);
        // The mode integer is passed through unchanged.
        XLUserPlugin.getInstance().setRealNameMode(mode);
    }

    /**
     * 玩家与客户端进行绑定
     */
    @Override
    public void _bindingClient(int type, String paramJson) {
        XlcwLog.protectedD(TAG, "_bindingClient >> type:" + type + " jsonString:" + paramJson);
        // Both arguments go to the plugin unchanged.
        XLUserPlugin.getInstance().bindingClient(type, paramJson);
    }

    /**
     * 打开Socket用于消息通道建立
     */
    @Override
    public void _openSocket() {
        XlcwLog.protectedD(TAG, "_openSocket >>");
        // Only logs and delegates to the user plugin.
        XLUserPlugin.getInstance().openSocket();
    }

    /**
     * 关闭Socket用于消息通道关闭
     */
    @Override
    public void _closeSocket() {
        XlcwLog.protectedD(TAG, "_closeSocket >>");
        // Only logs and delegates to the user plugin.
        XLUserPlugin.getInstance().closeSocket();
    }

    /**
     * 提交个人的角色数据
     *
     * @param jsonData
     */
    @Override
    public void _getMyServerList(String jsonData) {
        XlcwLog.protectedD(TAG, "_getMyServerList >> jsonData =" + jsonData);
        // The JSON goes to the plugin unparsed.
        XLUserPlugin.getInstance().getMyServerList(jsonData);
    }

    /**
     * 上报所有区服角色数据
     *
     * @param jsonData
     */
    @Override
    public void _getServersList(String jsonData) {
        XlcwLog.protectedD(TAG, "_getServersList >> jsonData = " + jsonData);
        // The JSON goes to the plugin unparsed.
        XLUserPlugin.getInstance().getServersList(jsonData);
    }

    @Override
    public String _getSyncSdkInfo(String jsonData) {
        XlcwLog.protectedD(TAG, "_getSyncSdkInfo >> jsonData = " + jsonData);
        // Returns the plugin's answer synchronously. Malformed JSON or a plugin exception yields
        // "". A missing type or params is sent as "".
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String type = jsonObject.optString("type", "");
            String params = jsonObject.optString("params", "");
            return XLAnalyticsPlugin.getInstance().getSyncSdkInfo(type,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 渠道包 识别码
     *
     * @return
     */
    @Override
    public String _getStoreChannelID() {
        // A direct lookup of the XL_STORE_CHANNEL_ID key in the SDK configuration.
        String storeChannelId = XLSDK.getInstance().getValueByKey("XL_STORE_CHANNEL_ID");
        XlcwLog.protectedD(TAG, "_getStoreChannelID >> " + storeChannelId);
        return storeChannelId;
    }

    /**
     * The single exit point for SDK results to Unity. A null or empty json uses the two-argument
     * ToJson, so the message has no payload; otherwise the json is attached. Any exception,
     * including a missing handle, is printed and the message is dropped.
     */
    private void msgToUnity(String functionName, int code, String json) {
        XlcwLog.privateI(TAG, "msgToUnity >> functionName:" + functionName + " errorCode:" + code + " data:" + json);
        try {
            if (msgHandle == null) {
                // Covers calls made before setConfig or without it. The fetched handle is kept for
                // later sends.
                msgHandle = GameBridge.getSendMsgUnity();
            }

            String stringJson;
            if (TextUtils.isEmpty(json)) {
                stringJson = msgHandle.ToJson(functionName, code);
                msgHandle.CallUnity(stringJson);
            } else {
                stringJson = msgHandle.ToJson(functionName, code, json);
                msgHandle.CallUnity(stringJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
