/*
 * Connects the XLSDK game layer to the channel SDK in both directions. Channel callbacks for
 * login, bind, payment, customer-service messages and the ODM service become XLSDK.onResult codes,
 * often with a Bundle. Game calls for login, the account center, pay, server and role reports, UI
 * events and permissions are forwarded to the channel SDK. The activity field set by init is used
 * by most methods for runOnUiThread and resource lookups, so init must come first. The
 * switchingAccount flag ties switchAccount to the next login callback, and pay records an
 * add-to-payment point through gameEvent.
 */
package com.mitanix.sdk.channel;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.mod.interf.ModTppCallback;
import com.quatetia.sdk.util.permission.PermissionCallback;
import com.quatetia.wordsmasking.WordsMasking;
import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.sdk.ActivityCallbackAdapter;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.plugin.XLPayPlugin;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.utils.AskForPermissions;
import com.mitanix.utils.SharedPreferencesUtils;
import com.pelsarix.p1.quatetia.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quatetia 渠道 sdk 接入
 */
public class QuateTiaInstance {

    /**
     * Log tag passed to every XlcwLog call in this class.
     */
    static final String TAG = "QuateTiaSDK";
    /**
     * Set to the incoming event string when the ODM branch of onClickUIToSdk runs.
     */
    private String gameEventType;
    /**
     * Host activity stored by init. login, switchAccount, showBindDialog, logout, the
     * customer-service UI event, shareGame and activePermissions all use this field rather than
     * their own argument, so init must have run before any of them.
     */
    protected Activity activity = null;
    /** 用户中心打开后的下一次登录是切换账号：先回 OnSwitchAccount，再回新账号的 OnLogin */
    boolean switchingAccount;
    /**
     * gameEvent drops any event whose type differs from this value; pay stamps it on its
     * add-to-payment point so the point passes that filter.
     */
    final String GAME_EVENT_TYPE = "xmt_data";

    /**
     * Key names shared by the event JSON that pay builds and the role fields that gameEvent adds
     * before analytics reporting.
     */
    interface EventJsonKey {
        String TYPE = "type";
        String EVENT = "event";
        String RECORD_POINT = "record_point";
        String OPENID = "openid";
        String ACCOUNT_ID = "account_id";
        String SERVER_ID = "server_id";
        String ROLE_ID = "role_id";
        String ROLE_NAME = "role_name";
        String LEVEL = "level";
        String VIP = "vip";
    }

    /**
     * Event names that this class itself sends through gameEvent.
     */
    interface Event {
        String ADD_TO_PAYMENT = "addToPayment";
    }

    /**
     * Sets the shared activity field, then registers a lifecycle adapter. Its onCreate performs
     * all channel setup, and its onResume re-checks pending permission prompts.
     */
    public void init(Activity activity) {
        XlcwLog.protectedD(TAG, "init >>");
        this.activity = activity;

        // Nothing reaches the Quatetia SDK when init is called. Listeners and SDK setup run only
        // once the host forwards the activity's onCreate, so init must be called before that
        // onCreate.
        XLSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                // Registers, in order: the VIP message callback, SDK init with the app id read
                // under the key QuateTia_AppId, the notification permission request, then the
                // account, payment, chat-masking and ODM callbacks. The activity parameter here
                // shadows the field.
                XlcwLog.protectedD(TAG, "onCreate initSDK -> 初始化");

                // todo 设置回调，接收个人消息中心（VIP客服）的消息回调
                QuatetiaSDK.setVipCustomerServiceMessageCallback(newsNumber -> {
                    XlcwLog.protectedD(TAG, "setVipCustomerServiceMessageCallback newsNumber = " + newsNumber);
                    // Any positive count shows the badge, and zero or a negative count hides it.
                    // For example, newsNumber 3 sends isShow true and newsNumber 0 sends isShow
                    // false.
                    boolean isShow = newsNumber > 0;

                    Bundle bundle = new Bundle();
                    JSONObject dataJson = new JSONObject();
                    // If building the JSON throws, the Bundle is still sent below, just without
                    // its data entry.
                    try {
                        dataJson.put("type", TYPE_CUSTOMER_SERVICE);
                        dataJson.put("isShow", isShow);

                        bundle.putString("data", dataJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // CODE_GET_SDK_INFO is the shared code for channel UI results. The type field
                    // in data tells the game which feature the result belongs to.
                    XLSDK.getInstance().onResult(XLCode.CODE_GET_SDK_INFO, "客服消息回调", bundle);
                });

                // 初始化资源
                QuatetiaSDK.init(activity.getApplication(), XLSDK.getInstance().getValueByKey("QuateTia_AppId"), new InitializeListener() {
                    // 初始化成功
                    @Override
                    public void onInitializeSuccess() {
                        // Init success and failure are both forwarded through XLSDK's init result
                        // helpers, and the channel's error string is passed through unchanged.
                        XlcwLog.protectedD(TAG, "init onInitializeSuccess -> ");
                        XLSDK.getInstance().onResultForOnInitSuccess("QuatetiaSDK 初始化成功");
                    }

                    // 初始化失败
                    @Override
                    public void onInitializeFailure(String errorStr) {
                        XlcwLog.protectedE(TAG, "init onInitializeFailure -> Error message: " + errorStr);
                        XLSDK.getInstance().onResultForOnInitFail(errorStr);
                    }
                });

                // 检测 通知权限是否打开
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && ActivityCompat.checkSelfPermission(activity.getApplication(),
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // 申请通知权限
                    QuatetiaSDK.requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS, new PermissionCallback() {
                        // The notification request is made only on API 33 and up when
                        // POST_NOTIFICATIONS is not yet granted. Both outcomes are only logged,
                        // and nothing else in the class depends on them.
                        @Override
                        public void onPermissionGranted() {
                            XlcwLog.protectedD(TAG, "init.requestPermission >> protectedD  同意通知权限申请");
                        }

                        @Override
                        public void onPermissionDenied() {
                            XlcwLog.protectedE(TAG, "init.onPermissionDenied >> protectedD  拒绝通知权限申请");
                        }
                    });
                }

                // todo: 添加回调，接收登录结果
                QuatetiaSDK.setAccountListener(new AccountListener() {

                    @Override
                    public void didLoginSuccess(String accountId, String token) {
                        // Login sends the channel account id as gameUid and the token as
                        // gameToken. nickName is always sent empty because this callback provides
                        // no name.
                        XlcwLog.protectedD(TAG, "didLoginSuccess -> accountId:" + accountId);

                        Bundle bundle = new Bundle();
                        bundle.putString("gameUid", accountId);
                        bundle.putString("gameToken", token);
                        bundle.putString("nickName", "");

                        // Stored under the preference keys openid and token, so each successful
                        // login overwrites the previous account's values.
                        SharedPreferencesUtils.setParam(activity, "openid", accountId);
                        SharedPreferencesUtils.setParam(activity, "token", token);

                        // The flag is cleared before reporting, so only the first login after the
                        // account center opens counts as a switch. login() also clears the flag,
                        // so an autoLogin result never reports a switch.
                        if (switchingAccount) {
                            switchingAccount = false;
                            XLSDK.getInstance().onResult(XLCode.CODE_SWITCH_SUCCESS, "切换账号成功");
                        }
                        XLSDK.getInstance().onResult(XLCode.CODE_LOGIN_SUCCESS, "登录成功", bundle);

                        XlcwLog.protectedD(TAG, "login -> 登录成功 accountId:" + accountId);
                    }

                    @Override
                    public void didLogout() {
                        // Sent as CODE_LOGOUT_SUCCESS with no Bundle.
                        XlcwLog.protectedD(TAG, "didLogout -> ");

                        XLSDK.getInstance().onResult(XLCode.CODE_LOGOUT_SUCCESS, "登出成功");
                    }

                    @Override
                    public void didBindSuccess(String accountId, String token) {
                        // Bind results reuse the gameUid and gameToken keys from login, so the
                        // game can read both results the same way.
                        XlcwLog.protectedD(TAG, "didBindSuccess -> accountId:" + accountId);
                        Bundle bundle = new Bundle();
                        bundle.putString("gameUid", accountId);
                        bundle.putString("gameToken", token);
                        XLSDK.getInstance().onResult(XLCode.CODE_BINDING_SUCCESS, "绑定成功", bundle);
                    }

                    @Override
                    public void didAccountDeleted(String accountId) {
                        // Account deletion is only logged, and nothing is reported to XLSDK.
                        XlcwLog.protectedD(TAG, "didAccountDeleted -> accountId:" + accountId);
                    }
                });

                // todo: 添加回调，接收支付结果
                QuatetiaSDK.setPaymentListener(new PaymentListener() {
                    @Override
                    public void setupHelperFailed(String errorMessage) {
                        // Payment setup failures are logged only, and the game receives no pay
                        // result from this path.
                        XlcwLog.privateE(TAG, "Payment init error: " + errorMessage);
                    }

                    @Override
                    public void paymentStart(String productId) {
                        XlcwLog.protectedD(TAG, "Payment paymentStart -> productId:" + productId);
                    }

                    @Override
                    public void paymentFailed(String errorMessage) {
                        // The failure Bundle carries code -1 and the channel's message under desc.
                        XlcwLog.protectedE(TAG, "Payment paymentFailed -> result:" + errorMessage);
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", -1);
                        bundle.putString("desc", errorMessage);
                        XLSDK.getInstance().onResult(XLCode.CODE_PAY_FAIL, "支付失败", bundle);
                    }

                    @Override
                    public void paymentSuccess(String productId) {
                        // Only the productId is passed back to the game; this callback carries no
                        // order id.
                        XlcwLog.protectedD(TAG, "Payment paymentSuccess -> productId:" + productId);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", productId);
                        XLSDK.getInstance().onResult(XLCode.CODE_PAY_SUCCESS, "支付成功", bundle);
                    }

                    @Override
                    public void otherPaymentFinish() {
                        // Uses the same CODE_PAY_FAIL code as paymentFailed, but sends no Bundle,
                        // so there is no code or desc entry to read.
                        XlcwLog.protectedI(TAG, "Payment otherPaymentFinish -> ");
                        XLSDK.getInstance().onResult(XLCode.CODE_PAY_FAIL, "支付取消");
                    }
                });

                // todo 聊天屏蔽词设置回调
                WordsMasking.setChatMessageMaskingCallback(filterText -> XlcwLog.protectedD(TAG, "WordsMasking OnFiltered -> text:" + filterText), replaceBlockText -> XlcwLog.protectedD(TAG, "WordsMasking OnShielded -> text:" + replaceBlockText));

                // todo 添加回调，接收是否绑定账号并显示odm系统
                QuatetiaSDK.setOdmServiceCallback(isNeedBind -> {
                    // isNeedBind is echoed under data in the JSON, while the Bundle's code is its
                    // inverse. For example, isNeedBind true gives code 0 and data
                    // {"type":"QUATETIA_SHOW_ODM_SERVICE","data":true}, and false gives code 1.
                    XlcwLog.protectedD(TAG, "setOdmServiceCallback.odmHandleBlock >> isNeedBind:" + isNeedBind);

                    JSONObject dataJson = new JSONObject();
                    try {
                        dataJson.put("type", TYPE_SHOW_ODM_SERVICE);
                        dataJson.put("data", isNeedBind);
                    } catch (Exception e) {
                        e.printStackTrace();
                        XLSDK.getInstance().onResult(XLCode.CODE_GET_SDK_INFO, "展示ODM系统", null);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", !isNeedBind ? 1 : 0);
                    bundle.putString("data", dataJson.toString());
                    XLSDK.getInstance().onResult(XLCode.CODE_GET_SDK_INFO, "展示ODM系统", bundle);
                });
            }

            @Override
            public void onResume() {
                // Each time the activity resumes, AskForPermissions re-checks the permissions it
                // was last initialised with, so a prompt started in activePermissions is evaluated
                // again.
                AskForPermissions.checkPermission();
            }
        });
    }

    public void login(Activity activity) {
        // A null argument fails at once with CODE_LOGIN_FAIL. Otherwise the auto login is posted
        // to the stored activity's UI thread, and its result arrives later through
        // didLoginSuccess.
        XlcwLog.protectedD(TAG, "login >> ");
        if (activity == null) {
            XLSDK.getInstance().onResult(XLCode.CODE_LOGIN_FAIL, "登录失败");
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Cleared so that the login this call produces reports only CODE_LOGIN_SUCCESS,
                // even if an earlier account-center visit left the flag set.
                switchingAccount = false;
                QuatetiaSDK.autoLogin();
            }
        });
    }

    public void switchAccount(Activity activity) {
        // No switch result is sent from here; success only appears through the next
        // didLoginSuccess. A null argument reports CODE_SWITCH_FAILED immediately.
        XlcwLog.protectedD(TAG, "switchAccount >> ");
        if (activity == null) {
            XLSDK.getInstance().onResult(XLCode.CODE_SWITCH_FAILED, "切换账号失败");

            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Set in the same UI-thread runnable, just before the center opens, so the flag is
                // already in place for any login the center produces.
                switchingAccount = true;
                QuatetiaSDK.showAccountCenter();
            }
        });
    }

    public void logout() {
        // The outcome reaches the game only through the didLogout listener; this method sends no
        // result itself.
        XlcwLog.protectedD(TAG, "logout >> ");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                QuatetiaSDK.logout();
            }
        });
    }

    /**
     * 申请绑定弹框
     *
     * @param activity 游戏入口
     */
    public void showBindDialog(Activity activity) {
        // A null argument reports CODE_SHOW_BIND_DIALOG. A completed bind is reported later by
        // didBindSuccess as CODE_BINDING_SUCCESS.
        XlcwLog.protectedD(TAG, "showBindDialog >> ");
        if (activity == null) {
            XLSDK.getInstance().onResult(XLCode.CODE_SHOW_BIND_DIALOG, "申请绑定失败");
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                QuatetiaSDK.showBindDialog();
            }
        });
    }

    /**
     * 校验当前账号是否绑定
     *
     * @return 是否已绑定
     */
    public boolean checkAccountBind() {
        // Synchronous query answered directly by the channel SDK; it is not posted to the UI
        // thread.
        XlcwLog.protectedD(TAG, "checkAccountBind >> ");
        return QuatetiaSDK.accountIsBinded();
    }

    public void pay(PayParams payParams) {
        // Builds the channel order from PayParams, hands it to the tpp flow, then records an
        // add-to-payment point. The actual pay result arrives later through the payment listener
        // registered in onCreate.
        XlcwLog.protectedD(TAG, "pay >> params:" + payParams.toString());

        // 通过 tpp 页面支付
        PaymentParam paymentParam = getPaymentParam(payParams);
        // The Quatetia order is handed over before the analytics point is sent. A JSON failure
        // below does not undo the payment call.
        QuatetiaSDK.tppChange(paymentParam);

        JSONObject dataJson = new JSONObject();
        try {
            // These three keys let gameEvent accept the point: type must equal GAME_EVENT_TYPE,
            // and record_point 1 becomes the value in the tracked map.
            dataJson.put(EventJsonKey.TYPE, GAME_EVENT_TYPE);
            dataJson.put(EventJsonKey.EVENT, Event.ADD_TO_PAYMENT);
            dataJson.put(EventJsonKey.RECORD_POINT, 1);
            gameEvent(dataJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlcwLog.protectedD(TAG, "pay gameEvent >> ADD_TO_PAYMENT:" + dataJson);
    }

    /**
     * 支付相关信息
     */
    private PaymentParam getPaymentParam(final PayParams payParams) {
        JSONObject object = new JSONObject();
        try {
            // Amount is the price times the pay plugin's currency multiple. For example, price 5
            // with multiple 100 gives amount 500. The order id is sent twice, as extra and as
            // orderId.
            int multiple = XLPayPlugin.getInstance().getCurrencyConversionMultiple();
            int amount = payParams.getPrice() * multiple;
            String level = payParams.getRoleLevel();
            String pid = payParams.getProductId();
            String extra = payParams.getOrderID();
            object.put("productId", pid);
            object.put("extra", extra);
            object.put("amount", amount);
            // Currency, discount 1 and a millisecond timestamp string are fixed on every call
            // rather than taken from PayParams.
            object.put("currencyCode", "USD");
            object.put("time", "" + System.currentTimeMillis());
            object.put("discount", 1);
            object.put("level", level);
            object.put("orderId", extra);
        } catch (JSONException e) {
            // A failed put keeps the keys already added, and a PaymentParam is still built from
            // the partial object and returned.
            e.printStackTrace();
        }
        PaymentParam param = new PaymentParam(object);
        XlcwLog.protectedD(TAG, "Unity Call _pay >> paymentParam = " + param.toJSON().toString());
        return param;
    }

    /**
     * 选择服务器
     *
     * @param jsonData 参数 JSON
     *                 <p>
     *                 serverId     服务器ID 服务器名称   服务器ID
     *                 serverName   区服名  服务器名称 服务器名称
     */
    public void selectGameServer(String jsonData) {
        // optString turns a missing key into an empty string, so the SDK receives "" rather than
        // null. Input that is not valid JSON is logged, and nothing is sent.
        XlcwLog.protectedD(TAG, "selectGameServer >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            QuatetiaSDK.selectGameServer(jsonObject.optString("serverId"), jsonObject.optString("serverName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建角色
     *
     * @param jsonData 参数 JSON
     *                 <p>
     *                 roleId       游戏角色id 用户id   角色Id
     *                 roleName     游戏角色名 用户名   角色名称
     */
    public void createGameRole(String jsonData) {
        // Uses the same parsing rule as selectGameServer: a missing roleId or roleName becomes an
        // empty string, and invalid JSON sends nothing.
        XlcwLog.protectedD(TAG, "createGameRole >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            QuatetiaSDK.createGameRole(jsonObject.optString("roleId"), jsonObject.optString("roleName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入游戏，上传角色信息
     *
     * @param jsonData 参数 JSON
     *                 <p>
     *                 roleId       游戏角色id 用户id     角色Id
     *                 roleName     游戏角色名 用户名     角色名称
     *                 roleLevel    游戏角色等级 角色等    角色等级
     */
    public void enterGame(String jsonData) {
        XlcwLog.protectedD(TAG, "enterGame >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            int roleLevel = 1;  // todo 角色等级 为一个正的整数
            try {
                // The level is read as a string and then parsed, so "12" and 12 both give 12 and a
                // missing key gives 1. A value such as 12.0 or "abc" fails to parse and keeps the
                // default 1 instead of aborting enterGame.
                roleLevel = Integer.parseInt(jsonObject.optString("roleLevel", "1"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            QuatetiaSDK.enterGame(roleId, roleName, roleLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色等级升级
     *
     * @param jsonData 参数 JSON
     *                 <p>
     *                 roleLevel    游戏角色等级 角色等    角色等级
     */
    public void roleLevelUpgrade(String jsonData) {
        XlcwLog.protectedD(TAG, "roleLevelUpgrade >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int roleLevel = 1;  // todo 角色等级 为一个正的整数
            try {
                // Parses the same way as enterGame. For example, 7.5 is read as "7.5", fails to
                // parse, and the SDK is told level 1.
                roleLevel = Integer.parseInt(jsonObject.optString("roleLevel", "1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            QuatetiaSDK.roleLevelUpgrade(roleLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************   安卓中转UI的方法回调   *******************************/

    /**
     * event 仅作为Android识别使用
     */
    public static final String TYPE_GOOGLE_GET_EVALUATE = "QUATETIA-GET-EVALUATE";              // 获得google商店评价请求的返回状态
    public static final String TYPE_SHARE_SYSTEM = "QUATETIA-SHARE-SYSTEM";              // 通过系统分享图片，data为路径
    public static final String TYPE_SHARE_FACEBOOK = "QUATETIA-SHARE-FACEBOOK";            // 通过facebook分享图片，data为路径
    /**
     * Also used as the type tag in the JSON that carries the returned pay URL.
     */
    public static final String TYPE_NO_LOGIN_PAY = "QUATETIA_NO_LOGIN_PAY";               //  返回免登录支付地址
    public static final String TYPE_POP_UP_WINDOWS = "QUATETIA_POP_UP_WINDOWS";             // Unity调用呼出弹框管理器的列表
    /**
     * Works both as an incoming UI event name and as the type tag in the VIP message callback's
     * CODE_GET_SDK_INFO result.
     */
    public static final String TYPE_CUSTOMER_SERVICE = "QUATETIA-CUSTOMER-SERVICE";           // 客服消息回调
    public static final String TYPE_GOOGLE_EVALUATE = "QUATETIA-EVALUATE";                // 打开google 应用商店进行评价
    /**
     * Works both as an incoming UI event name and as the type tag in the ODM callback's result.
     */
    public static final String TYPE_SHOW_ODM_SERVICE = "QUATETIA_SHOW_ODM_SERVICE";           // odm 系统展示回调

    // 此方法用于UI操作的回调
    public void onClickUIToSdk(final String event, final String jsonData) {
        // Dispatches on an exact string match. An unrecognised event leaves the switch without
        // sending any result, and a null event throws NullPointerException from the String switch.
        XlcwLog.protectedD(TAG, "onClickUIToSDK >> event = " + event);
        switch (event) {
            // Both store-review events end in stub methods that only log a warning.
            case TYPE_GOOGLE_GET_EVALUATE: { // 获得 google 应用商店评价弹框的状态
                getEvaluateRequestStatus();
                break;
            }
            case TYPE_GOOGLE_EVALUATE: {  // 打开google 应用商店进行评价
                launchEvaluateView();
                break;
            }
            // This branch only opens the service screen and sends nothing back. Message counts
            // arrive separately through the VIP callback registered in onCreate.
            case TYPE_CUSTOMER_SERVICE: {   // 打开客服原生界面
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        QuatetiaSDK.openVipCustomerService();
                    }
                });
                break;
            }
            // Both share channels go through shareGame, with jsonData taken as the image file
            // path.
            case TYPE_SHARE_FACEBOOK:   // facebook 分享
            case TYPE_SHARE_SYSTEM:     // 系统分享
                shareGame(event, jsonData);
                break;
            // Only the event is stored here. The bind answer comes back through the ODM callback
            // registered in onCreate.
            case TYPE_SHOW_ODM_SERVICE:     // ODM 系统
                gameEventType = event;
                QuatetiaSDK.showOdmService();
                break;
            case TYPE_NO_LOGIN_PAY:     // 免登录支付
                // The URL is requested only when the channel reports tpp mode; otherwise no result
                // is sent. An empty URL from the callback is also dropped without a result.
                if (QuatetiaSDK.getIsTpp()) {  // 判断是否是tpp 接入，才在Unity 上展示tpp外链入口
                    QuatetiaSDK.getTppUrl(getPaymentParam(jsonData), new ModTppCallback() {

                        @Override
                        public void urlCallBack(String wapurl) {
                            XlcwLog.protectedD(TAG, "onClickUIToSDK.TYPE_NO_LOGIN_PAY>> url = " + wapurl);
                            if (TextUtils.isEmpty(wapurl)) {
                                return;
                            }
                            JSONObject object = new JSONObject();
                            try {
                                object.put("type", event);
                                object.put("data", wapurl);
                                Bundle bundle = new Bundle();
                                // The URL result uses code 0 and the same type/data JSON shape as
                                // the other UI results.
                                bundle.putInt("code", 0);
                                bundle.putString("data", object.toString());
                                XLSDK.getInstance().onResult(XLCode.CODE_GET_SDK_INFO, "返回免登录支付地址", bundle);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case TYPE_POP_UP_WINDOWS: {
                // jsonData is handed to the popup list unchanged.
                QuatetiaSDK.popupList(jsonData);
                break;
            }
        }
    }

    /**
     * 支付相关信息
     */
    private PaymentParam getPaymentParam(String jsonData) {
        // Parses the UI JSON and rewrites normalised fields into the same object, so any extra
        // keys the caller sent are kept. roleLevel is copied to level and productId to pid. For
        // example, {"productId":"p1","amount":99} becomes productId p1, extra "", amount 99, level
        // 0 and pid p1, plus discount 1, a timestamp and the currency.
        XlcwLog.protectedD(TAG, "onClickUIToSDK.getPaymentParam >> data = " + jsonData);
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(jsonData);
            String pid = dataJson.optString("productId", "");
            String extra = dataJson.optString("extra", "");
            int amount = dataJson.optInt("amount", 0);
            int level = dataJson.optInt("roleLevel", 0);
            dataJson.put("productId", pid);
            dataJson.put("extra", extra);
            dataJson.put("amount", amount);
            dataJson.put("currencyCode", "$");
            dataJson.put("time", "" + System.currentTimeMillis());
            dataJson.put("discount", 1);
            dataJson.put("level", level);
            dataJson.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PaymentParam param = new PaymentParam(dataJson);
        XlcwLog.protectedD(TAG, "onClickUIToSDK.getPaymentParam >> paymentParam = " + param.toJSON().toString());
        return param;
    }

    /**
     * 分享游戏
     *
     * @param channel   分享类型
     * @param imagePath 图片路径
     */
    private void shareGame(String channel, String imagePath) {
        XlcwLog.protectedD(TAG, "onCLickUIToSDK  shareGame >> fileName = " + imagePath);
        // An empty path reports a bare CODE_GET_SDK_INFO with no Bundle. Otherwise the file is
        // converted to a Uri, and the game receives code 1 with data false for that channel.
        if (TextUtils.isEmpty(imagePath)) {
            XLSDK.getInstance().onResult(XLCode.CODE_GET_SDK_INFO, "图片地址错误");
            return;
        }
        try {
            File f = new File(imagePath);
            // On API 24 and up, FileProvider throws IllegalArgumentException when the path lies
            // outside the provider's configured roots. That exception lands in the catch below,
            // which reports the bundle-less error result.
            Uri imageContentUri = toUri(activity, f);
            XlcwLog.protectedD(TAG, "onCLickUIToSDK  shareGame >> imageContentUri = " + imageContentUri);

            JSONObject dataJson = new JSONObject();
            dataJson.put("type", channel);
            dataJson.put("data", false);

            Bundle bundle = new Bundle();
            bundle.putInt("code", 1);
            bundle.putString("data", dataJson.toString());
            XLSDK.getInstance().onResult(XLCode.CODE_GET_SDK_INFO, "调用SDK分享接口", bundle);
        } catch (Exception e) {
            e.printStackTrace();
            XLSDK.getInstance().onResult(XLCode.CODE_GET_SDK_INFO, "调用SDK分享接口异常");
        }

    }

    public Uri toUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(
                    context,
                    context.getApplicationInfo().packageName,
                    file
            );
        } else {
            return Uri.fromFile(file);
        }
    }

    /*******************************   END - 安卓中转UI的方法回调   *******************************/

    // SDK事件打点，同时上报自打点记录
    public void gameEvent(final String jsonData) {
        // Events whose type is not xmt_data are dropped before anything is sent. Accepted events
        // go first to the channel tracker as {event: record_point}, then, enriched with role data,
        // to XlcwAnalytics.
        XlcwLog.protectedD(TAG, "gameEvent >> " + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            final String type = jsonObject.optString(EventJsonKey.TYPE);
            if (!GAME_EVENT_TYPE.equals(type)) {
                return;
            }
            String event = jsonObject.optString(EventJsonKey.EVENT); //系统事件 客户端事件
            // record_point defaults to 1 when it is missing or not numeric. For example,
            // {type:xmt_data, event:addToPayment, record_point:1} is tracked as addToPayment with
            // the map {addToPayment=1}.
            int recordPoint = jsonObject.optInt(EventJsonKey.RECORD_POINT, 1); //record_point 系统事件 客户端事件
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(event, recordPoint);
            // todo 用于用户数据的打点上传
            QuatetiaSDK.trackEvent(event, eventMap);
            XlcwLog.markDebugTips(TAG, "gameEvent 打点记录 QuatetiaSDK.trackEvent >> event:" + event + " recordPoint:" + recordPoint);

            // openid and account_id are always overwritten from GameRoleInfo. server_id, role_id,
            // role_name, level and vip are filled in only when the caller left them out, so
            // caller-supplied values win.
            jsonObject.put(EventJsonKey.OPENID, GameRoleInfo.getInstance().getPlatformOpenId());
            jsonObject.put(EventJsonKey.ACCOUNT_ID, GameRoleInfo.getInstance().getGameUserId());
            if (!jsonObject.has(EventJsonKey.SERVER_ID)) {
                jsonObject.put(EventJsonKey.SERVER_ID, GameRoleInfo.getInstance().getServerId());
            }
            if (!jsonObject.has(EventJsonKey.ROLE_ID)) {
                jsonObject.put(EventJsonKey.ROLE_ID, GameRoleInfo.getInstance().getRoleId());
            }
            if (!jsonObject.has(EventJsonKey.ROLE_NAME)) {
                jsonObject.put(EventJsonKey.ROLE_NAME, GameRoleInfo.getInstance().getRoleName());
            }
            if (!jsonObject.has(EventJsonKey.LEVEL)) {
                jsonObject.put(EventJsonKey.LEVEL, GameRoleInfo.getInstance().getRoleLevel());
            }
            if (!jsonObject.has(EventJsonKey.VIP)) {
                jsonObject.put(EventJsonKey.VIP, GameRoleInfo.getInstance().getRoleVipLevel());
            }

            // The analytics copy is sent after channel tracking, so if a step in between throws,
            // the channel event has already been recorded while this copy is skipped.
            XlcwAnalytics.getInstance().gameEvent(jsonObject.toString());
            XlcwLog.markDebugTips(TAG, "gameEvent xmt_data 自打点记录 >> jsonObject:" + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************  权限申请  ****************************************/

    /**
     * 权限申请
     */
    public void activePermissions(String jsonData) {
        // Reads the permission kind from method; getString throws when it is missing, and the
        // catch then reports CODE_OnActivePermissions_FAILED. Only RECORD_AUDIO and CAMERA are
        // handled, and any other value returns without a result.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String permissionsType = jsonObject.getString("method");
            switch (permissionsType) {
                case "RECORD_AUDIO": {
                    final String[] permissionsFull = {Manifest.permission.RECORD_AUDIO};
                    // Each row pairs a dialog title with its description, in the same order as
                    // permissionsFull.
                    final String[][] permissionTitleAndDesc = {{activity.getString(R.string.dialog_permission_microphone_title),
                            activity.getString(R.string.dialog_permission_microphone_desc)}};
                    // If the permission is already granted, success is reported at once. Otherwise
                    // AskForPermissions is set up on the UI thread with this one permission and
                    // its dialog text, and the outcome is left to it.
                    if (AskForPermissions.isPermission(activity, permissionsFull[0])) {
                        XlcwLog.protectedD(TAG, "_activePermissions  isPermission CAMERA>> ");
                        XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_SUCCESS, "获取权限成功");
                    } else {
                        XlcwLog.protectedD(TAG, "RECORD_AUDIO  Not Permission >> ");
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AskForPermissions.init(activity, permissionsFull, permissionTitleAndDesc, true);
                                AskForPermissions.checkPermission();
                            }
                        });
                    }
                }
                break;
                // Follows the RECORD_AUDIO flow, using the camera permission and the camera dialog
                // strings.
                case "CAMERA": {
                    final String[] permissionsFull = {Manifest.permission.CAMERA};
                    final String[][] permissionTitleAndDesc = {{activity.getString(R.string.dialog_permission_camera_title),
                            activity.getString(R.string.dialog_permission_camera_desc)}};
                    if (AskForPermissions.isPermission(activity, permissionsFull[0])) {
                        XlcwLog.protectedD(TAG, "_activePermissions  isPermission CAMERA>> ");
                        XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_SUCCESS, "获取权限成功");
                    } else {
                        XlcwLog.protectedD(TAG, "CAMERA  Not Permission >> ");
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AskForPermissions.init(activity, permissionsFull, permissionTitleAndDesc, true);
                                AskForPermissions.checkPermission();
                            }
                        });
                    }
                }
                break;

            }
        } catch (JSONException e) {
            XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_FAILED, "获取权限失败");
            e.printStackTrace();
        }
    }

    /**
     * 查询评价弹窗状态（未实现）
     */
    protected void getEvaluateRequestStatus() {
        // Stub that logs a warning and sends no result, so the game's status request gets no
        // answer.
        XlcwLog.privateW(TAG, "getEvaluateRequestStatus [Unrealized] >>");
    }

    /**
     * 请求弹出评价窗口（未实现）
     */
    protected void launchEvaluateView() {
        // Stub like getEvaluateRequestStatus; it logs a warning and opens no review screen.
        XlcwLog.privateW(TAG, "launchEvaluateView [Unrealized] >>");
    }

    /**
     * 申请闹钟权限
     */
    private void requestAlarmPermission(Activity activity) {
        // The request is made only on API 31 and up; on lower versions the method does nothing.
        // Both outcomes are only logged.
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            QuatetiaSDK.requestScheduleExtraAlarmPermission(activity, alarmManager, "申请闹钟权限", new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    XlcwLog.protectedD(TAG, "requestAlarmPermission.onPermissionGranted >> 闹钟权限申请成功");
                }

                @Override
                public void onPermissionDenied() {
                    XlcwLog.protectedE(TAG, "requestAlarmPermission.onPermissionDenied >> 闹钟拒绝权限申请");
                }
            });
        }
    }
}
