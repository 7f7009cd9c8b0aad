package com.quatetia.sdk;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.OdmServiceCallback;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;
import com.quatetia.sdk.mod.interf.ModTppCallback;
import com.quatetia.sdk.util.permission.PermissionCallback;

import app.util.QuatetiaSdk;
import app.util.LogUtil;
import app.util.PermissionHelper;
import app.util.PermissionUtils;
import app.util.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry points for the game. Each call delegates to the QuatetiaSdk singleton, and several
 * first report an analytics event with an empty parameter map.
 */
public class QuatetiaSDK {
    /**
     * This method can be called to check if the account has been bound
     *
     * @return true account is bound , false there is no bound account
     */
    public static boolean accountIsBinded() {
        return QuatetiaSdk.getInstance().isAccountBound();
    }

    /**
     * This reports the same loginRegisterWindowPopup event as showAccountCenter and showLoginView,
     * so those three calls look alike in the event stream.
     */
    public static void autoLogin() {
        Map<String, Object> map = new HashMap<>();
        QuatetiaSdk.getInstance().reportEvent("loginRegisterWindowPopup", map);
        QuatetiaSdk.getInstance().autoLogin();
    }

    public static void cdnDownloadEnd() {
        Map<String, Object> map = new HashMap<>();
        QuatetiaSdk.getInstance().reportEvent("cdnDownloadEnd", map);
    }

    public static void cdnDownloadStart() {
        Map<String, Object> map = new HashMap<>();
        QuatetiaSdk.getInstance().reportEvent("cdnDownloadStart", map);
    }

    /**
     * This method can be called when the game creates a character
     *
     * @param serverId Server ID
     * @param roleId   In-game role ID
     */
    public static void createGameRole(String serverId, String roleId) {
        QuatetiaSdk.getInstance().createGameRole(serverId, roleId);

    }

    /**
     * 角色进入游戏的时候，上传游戏内部角色信息
     *
     * @param action 当前游戏动作
     * @param roleId 该帐号在该区服下的角色ID
     * @param level  当前角色所在等级
     */
    public static void enterGame(String action, String roleId, int level) {
        QuatetiaSdk.getInstance().enterGame(action, roleId, level);
    }

    /**
     * Returns true only when the config value "isOpenTPPDiscount" is "1". A missing value gives
     * false.
     */
    public static boolean getIsTpp() {
        if ("1".equalsIgnoreCase(SpUtils.getJsonConfigValue("isOpenTPPDiscount"))) {
            return true;
        }
        return false;
    }

    /**
     * Fetch the product information
     *
     * @return Product list
     */
    public static Map<String, Map<String, String>> getProductInfoMap() {
        return QuatetiaSdk.getInstance().getProductInfoMap();
    }

    /**
     * This method can be called to get the url required by third-party payment.
     *
     * @param payParams      payment parameters
     * @param getUrlCallBack receives the url, or an empty string when third-party payment is off
     */
    public static void getTppUrl(PaymentParam payParams, ModTppCallback getUrlCallBack) {

        // When third-party payment is off, the callback still runs, with an empty string. The
        // callback must therefore never be null.
        if (getIsTpp()) {
            QuatetiaSdk.getInstance().payWithTppCallback(payParams, getUrlCallBack);
        } else {
            getUrlCallBack.urlCallBack("");
        }

    }

    /**
     * Trigger logout
     */
    public static void logout() {
        LogUtil.logLong("Logout.call");
        QuatetiaSdk.getInstance().logout();
    }

    /**
     * After game resource loading failure, this method may be called
     *
     * @param message Error message introduction
     */
    public static void onGameResourceLoadError(String message) {
        QuatetiaSdk.getInstance().onGameResourceLoadError(message);
    }

    /**
     * This method can be called during the loading process of game resources
     *
     * @param localResourceVersion Local resource package version number
     * @param resourceTotalVersion Total resource package version number
     * @param loadedSizeBytes      Downloaded data size
     * @param totalSizeBytes       Total data size
     * @param progress             Loading progress
     */
    public static void onGameResourceLoading(String localResourceVersion, String resourceTotalVersion, long loadedSizeBytes, long totalSizeBytes, float progress) {
        QuatetiaSdk.getInstance().onGameResourceLoading(localResourceVersion, resourceTotalVersion, loadedSizeBytes, totalSizeBytes, progress);
    }

    public static void openVipCustomerService() {
        QuatetiaSdk.getInstance().openVipCustomerService();
    }

    /**
     * Starts the default payment flow
     *
     * @param params payment parameters
     */
    public static void paymentDefault(PaymentParam params) {
        // params must not be null, because toJSON is called for the log line before the payment is
        // queued.
        LogUtil.logLong("payment params: " + params.toJSON().toString());
        QuatetiaSdk.getInstance().paymentDefault(params);
    }

    /**
     * 打开相对应的商品详情
     *
     * @param productId The game product ID
     * @param dotWay    Click-through path
     */
    public static void popSingle(String productId, String dotWay) {
        QuatetiaSdk.getInstance().popSingle(productId, dotWay);
    }

    /**
     * 弹出指定类型的充值弹窗
     *
     * @param popupMode Popup type
     */
    public static void popupList(String popupMode) {
        QuatetiaSdk.getInstance().popupList(popupMode);
    }

    /**
     * A null context is only logged. It is still passed on to the permission checks. When the
     * permission is already held, onPermissionGranted is called straight away on the calling
     * thread.
     */
    public static void requestPermission(
            Context context, String permission, PermissionCallback permissionCallback) {
        Log.i("Quatetia_SDK", "context=" + context);
        Log.i("Quatetia_SDK", "permission=" + permission);
        if (context == null) {
            Log.i("Quatetia_SDK", "context == null");
        }

        if (PermissionUtils.hasPermission(context, permission)) {
            permissionCallback.onPermissionGranted();
        } else {
            PermissionHelper
                    .getInstance(context)
                    .requestPermission(permission, permissionCallback);
        }
    }

    /**
     * 检查AlarmManager是否有SCHEDULE_EXACT_ALARM 权限
     */
    public static void requestScheduleExtraAlarmPermission(
            Context context, AlarmManager alarmManager, String permission,
            PermissionCallback permissionCallback) {
        PermissionUtils.checkExactAlarmPermission(context, alarmManager, permission,
                permissionCallback);

    }

    /**
     * This method can be called when the player's character level changes.
     *
     * @param level the role level
     */
    public static void roleLevelUpgrade(int level) {
        QuatetiaSdk.getInstance().roleLevelUpgrade(level);
    }

    /**
     * This method can be called to set game area
     *
     * @param serverId   服务器Id
     * @param serverName  服务器名称
     */
    public static void selectGameServer(String serverId, String serverName) {
        QuatetiaSdk.getInstance().selectGameServer(serverId, serverName);
    }

    /**
     * This method can be called to set the listener for account events,
     * used to monitor login, logout and other events
     *
     * @param accountListener The listener for receiving account events.
     */
    public static void setAccountListener(AccountListener accountListener) {
        QuatetiaSdk.getInstance().setAccountListener(accountListener);
    }

    public static void setOdmServiceCallback(OdmServiceCallback odmServiceCallback) {
        QuatetiaSdk.getInstance().setOdmServiceCallback(odmServiceCallback);
    }

    public static void setPaymentListener(PaymentListener paymentListener) {
        QuatetiaSdk.getInstance().setPaymentListener(paymentListener);
    }

    public static void setVipCustomerServiceMessageCallback(
            VipCustomerServiceMessageCallback vipCustomerServiceMessageCallback) {
        QuatetiaSdk.getInstance().registerVipServiceCallback(vipCustomerServiceMessageCallback);
    }

    public static void showAccountCenter() {
        Map<String, Object> map = new HashMap<>();
        QuatetiaSdk.getInstance().reportEvent("loginRegisterWindowPopup", map);
        QuatetiaSdk.getInstance().showAccountCenter();
    }

    /**
     * Shows the bind dialog when the account is not yet bound
     */
    public static void showBindDialog() {
        // The login check runs only for an unbound account. Otherwise the call just logs.
        if (!QuatetiaSDK.accountIsBinded()) {
            QuatetiaSdk.getInstance().showBindDialog();
        } else {
            Log.i("QuatetiaLog", "Account is bind, no need to bind again");
        }

    }

    public static void showCafe() {
        QuatetiaSdk.getInstance().showCafe();
    }

    public static void showFeedback() {
        QuatetiaSdk.getInstance().showFeedback();
    }

    public static void showLoginView() {
        Map<String, Object> map = new HashMap<>();
        QuatetiaSdk.getInstance().reportEvent("loginRegisterWindowPopup", map);
        QuatetiaSdk.getInstance().showLoginView();
    }

    public static void showOdmService() {
        QuatetiaSdk.getInstance().openCustomerService();
    }

    public static void startLoadingImage() {
        Map<String, Object> map = new HashMap<>();
        QuatetiaSdk.getInstance().reportEvent("startLoadingImage", map);
    }

    public static void tppChange(PaymentParam payParams) {

        // The alternate pay path needs two conditions together: config "isOpenChangePay" equal to
        // "1" and stored "trackingOpenVersion" equal to "2". A missing trackingOpenVersion reads
        // as "".
        if ("1".equalsIgnoreCase(SpUtils.getJsonConfigValue("isOpenChangePay"))
                && "2".equalsIgnoreCase(SpUtils.getString("trackingOpenVersion", ""))) {
            QuatetiaSdk.getInstance().tppChange(payParams);
        } else {
            // This is the fallback to the default flow. Both values are logged afterwards to show
            // which condition was not met.
            paymentDefault(payParams);
            LogUtil.logLong("isOpenChangePay:" + SpUtils.getJsonConfigValue("isOpenChangePay"));
            LogUtil.logLong("trackingOpenVersion:" + SpUtils.getString("trackingOpenVersion", ""));
        }

    }

    public static void tppMall(String msisdnAcquireData) {
        QuatetiaSdk.getInstance().tppMall(msisdnAcquireData);
    }

    public static void trackEvent(String eventName, Map<String, Object> eventParams) {
        QuatetiaSdk.getInstance().reportEvent(eventName, eventParams);
    }

    public static void trackEvent2(String eventName, Map<String, Object> eventParams) {
        QuatetiaSdk.getInstance().trackCpEvent(eventName, eventParams);
    }

    public static void translate(String text, String sourceLanguage, String targetLanguage, TranslationCallback translationCallback) {
        QuatetiaSdk.getInstance().translate(text, sourceLanguage, targetLanguage, translationCallback);
    }

    /**
     * This method can be called to call the SDK to perform initialization
     * operations
     *
     * @param application Application
     * @param clientId    Client ID
     */
    public static void init(Application application, String clientId, InitializeListener initializeListener) {

        // An empty or null client ID is only logged, and initialization still goes ahead.
        if (TextUtils.isEmpty(clientId)) {
            Log.e("Quatetia", "Init error with empty Client ID");
        }

        QuatetiaSdk.getInstance().init(application, clientId, initializeListener);
    }

    /**
     * This method can be called to call the SDK to perform initialization
     * operations
     *
     * @param application Application
     * @param clientId    Client ID
     */
    public static void init(Application application, String clientId) {
        // This passes a null listener, so the caller receives no initialization callback.
        QuatetiaSDK.init(application, clientId, null);
    }
}
