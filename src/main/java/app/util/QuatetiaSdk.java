/*
 * A singleton front door the game calls for SDK work. init sets up trackers, storage, handler
 * classes and the ipc config request, and the other methods forward to SdkController,
 * ConfigManager, PaymentManager and helper classes. Many entry points first look for a login,
 * feedback or account-center module in ConfigManager, and when it is absent they log that and
 * reload modules instead of acting. UI paths are posted to the main thread. Remote switches read
 * through SpUtils.getJsonConfigValue pick several branches, and only an exact string value such as
 * "1" selects the non-default path.
 */
package app.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.OdmServiceCallback;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;
import com.quatetia.sdk.mod.interf.ModTppCallback;

import java.util.Map;

public class QuatetiaSdk {

  /**
   * Gate for init; see init for when it is set.
   */
  public volatile boolean initialized;
  /**
   * Stored by init just before the ipc config request, and handed out by getInitializeListener.
   */
  public InitializeListener initializeListener;
  /**
   * Told of logout; when it is null, no one is told.
   */
  public AccountListener accountListener;

  /**
   * This holds the SystemClock.elapsedRealtime() value in milliseconds of the last
   * showLoginView call. Zero means it has not been called yet.
   */
  public long lastShowLoginViewTime = 0L;

  /**
   * The shared instance is built when this holder class is first used, which is the first
   * getInstance call, by normal JVM class initialisation.
   */
  public abstract static class InstanceHolder {
    public static final QuatetiaSdk INSTANCE = new QuatetiaSdk();

    public static QuatetiaSdk getInstance() {
      return INSTANCE;
    }
  }
  public static QuatetiaSdk getInstance() {
    return InstanceHolder.getInstance();
  }
  public QuatetiaSdk() {}

  /**
   * 消耗预注册
   */
  public void consumePendingPurchase(){
      // A null handler means prepaid restore is not available in this setup, so the call only
      // logs.
      PrepaidPurchaseHandler prepaidHandler = ConfigManager.getInstance().getPrepaidHandler();
      if (prepaidHandler == null){
          LogUtil.logLong("消费预注册接口仅运行谷歌支付情况下调用");
          return;
      }
      prepaidHandler.onRestore();
  }

  /**
   * 注册VIP客服回调
   * @param callback callback
   */
  public void registerVipServiceCallback(VipCustomerServiceMessageCallback callback) {
    SdkController.getInstance().setServiceCallback(callback);
  }

  /**
   * 显示绑定页
   */
  public void showBindDialog() {
    // 主线程执行
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {

        // 登录模块缺失时记下并重新加载模块，然后返回
        if (ConfigManager.getInstance().getLoginModule() == null) {
          // This call ends after the reload, so no bind dialog appears from it.
          ConfigManager.getInstance().logMissingLoginModule();
          ConfigManager.getInstance().reloadModules();
          return;
        }

        // 尝试登录请求
        ConfigManager.getInstance().getLoginModule().showBindDialog();
      }
    });
  }

  /**
   * 设置服务器数据
   * 
   * @param serverid   服务器id
   * @param servername 服务器名称
   */
  public void selectGameServer(String serverid, String servername) {
    SdkController.getInstance().selectServer(serverid, servername);
  }

  /**
   * 初始化
   * @param app 当前application上下文
   * @param appId 应用id（client id）
   * @param listener 初始化监听器
   */
  public void init(Application app, String appId, InitializeListener listener) {
    if (initialized) {
      return;
    }
    Log.i("Lumora","init start");
    // Marked before any step that can stop early, so the body runs at most once per instance, even
    // when the security check ends the first run.
    initialized = true;
    ActivityTracker.init(app);  // activity tracker初始化
    SpUtils.init(app.getApplicationContext());  // sp工具类初始化
    
    // Loaded ahead of the security check, so this class is loaded even when init stops there.
    ClassUtils.loadClass("com.quatetia.qiyu.QiYuHandler");
    // A failed check ends init before the handlers, app id, config request and store setup. An
    // exception thrown by the check is only printed, and init carries on.
    try {
      // 安全检查
      if (!SecurityChecker.isSafe(app)) {
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    loadHandlers();
    Log.i("Lumora","开始ipc");
    SdkController.getInstance().setAppId(appId);
    AnalyticsTracker.initAppsFlyer(app);
    // The listener may be null. It hears the ipc answer: success once the config is cached,
    // failure when ipc fails.
    initializeListener = listener;
    // The listener field is set before this request, so an answer that arrives at once can still
    // reach it.
    SdkController.getInstance().requestIpcConfig();
    // 非华为包启动install referrer连接
    if(!app.getPackageName().contains("huawei")){
      InstallReferrerHelper.startReferrerConnection(app.getApplicationContext());
    }
    PaymentManager.getInstance().initStore();
    SdkController.getInstance().trackFirstLoading();
  }

  /**
   * Loads each optional module by class name through ClassUtils, in the order listed.
   */
  public final void loadHandlers() {
    ClassUtils.loadClass("com.quatetia.ui.LoginDialogHandler");
    ClassUtils.loadClass("com.quatetia.fb_login.FbLoginHandler");
    ClassUtils.loadClass("com.quatetia.vip.VipHandler");
    ClassUtils.loadClass("com.quatetia.netanalysis.NetAnalysisHandler");
    ClassUtils.loadClass("com.quatetia.google_login.GLoginHandler");
    ClassUtils.loadClass("com.quatetia.naver.NaverHandler");
    ClassUtils.loadClass("com.quatetia.gpay.GpHandler");
    ClassUtils.loadClass("com.quatetia.firebase.FirebaseHandler");
    ClassUtils.loadClass("com.quatetia.onestore.OnestoreHandler");
    ClassUtils.loadClass("com.quatetia.wallet.WalletHandler");
    ClassUtils.loadClass("com.quatetia.kefu.FeedbackHandler");
    ClassUtils.loadClass("com.quatetia.hw.login.HwLoginHandler");
    ClassUtils.loadClass("com.quatetia.hw.pay.HwPayHandler");
    ClassUtils.loadClass("com.quatetia.translation.TranslationHandler");
    ClassUtils.loadClass("com.quatetia.privacy.PrivacyHandler");
    ClassUtils.loadClass("com.quatetia.oppo.OppoHandler");
    ClassUtils.loadClass("com.quatetia.line.LineHandler");
    ClassUtils.loadClass("com.quatetia.twitter.TwitterHandler");
    ClassUtils.loadClass("com.quatetia.leadcode.LeadcodeHandler");
    ClassUtils.loadClass("com.quatetia.jpolicy.JPolicyHandler");
    ClassUtils.loadClass("com.quatetia.fbmsg.FbMsgHandler");
    ClassUtils.loadClass("com.quatetia.samsung.SamsungHandler");
    ClassUtils.loadClass("com.quatetia.emulator.EmulatorHandler");
    ClassUtils.loadClass("com.quatetia.inputmap.InputMappingHandler");
    ClassUtils.loadClass("com.quatetia.gamelogin.GameLoginHandler");
    ClassUtils.loadClass("com.quatetia.vietnam.VietnamHandle");
    ClassUtils.loadClass("com.quatetia.kr_account.KrAccountHandler");
    ClassUtils.loadClass("com.quatetia.wordsmasking.WordsMasking");
    ClassUtils.loadClass("com.quatetia.marquee.MarqueeHelper");
    ClassUtils.loadClass("com.quatetia.ui_jp.UiJpHandler");
    ClassUtils.loadClass("com.quatetia.kakao.QuatetiaKKShare");
    ClassUtils.loadClass("com.quatetia.cui.CustomUIHandler");
    ClassUtils.loadClass("com.quatetia.qoo.QooLoginHandler");
  }

  /**
   * 进入游戏
   * @param roleId 角色id
   * @param roleName 角色名
   * @param level 等级
   */
  public void enterGame(String roleId, String roleName, int level) {
    // The feedback module, when present, gets the level before the controller records the game
    // entry.
    if (ConfigManager.getInstance().getFeedbackHandler() != null) {
      ConfigManager.getInstance().getFeedbackHandler().updateLevel(level);
    }
    SdkController.getInstance().enterGame(roleId, roleName, level);
  }


  public void createGameRole(String roleId, String roleName) {
    SdkController.getInstance().createRole(roleId, roleName);
  }

  /**
   * 游戏内显示反馈窗口
   */
  public void openVipCustomerService() {
    // Only the exact value "0" selects the simple view. Any other value, including none, opens the
    // full one.
    if (ConfigManager.getInstance().getFeedbackHandler() != null) {
      if ("0".equals(SpUtils.getJsonConfigValue("isOpenFeedback"))) {
        ConfigManager.getInstance().getFeedbackHandler().showSimple();
      } else {
        ConfigManager.getInstance().getFeedbackHandler().showFull();
      }
    }
  }

  /**
   * 游戏社区（cafe）：重新请求 ipc 配置
   *
   */
  public void showCafe() {
    // Only asks ConfigManager to refresh the config; no view is opened here.
    ConfigManager.getInstance().refreshConfig();
  }

  public void showLoginView() {
    // Debounce: the body runs only when no call came in the last 1000 ms. The timestamp below is
    // written on every call, skipped ones too. So calls at 5000, 5600 and 6300 ms run only the
    // first, because the gaps of 600 and 700 ms are each under 1000.
    long now = SystemClock.elapsedRealtime();
    if (lastShowLoginViewTime == 0 || now - lastShowLoginViewTime >= 1000) {
      // 主线程执行
      ThreadUtil.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          // The account-center path is taken only when that module exists and the switch is
          // exactly "1". Otherwise requestConfigIfMissing runs before the reload. Every path ends
          // in a module reload and a snackbar.
          if(ConfigManager.getInstance().getKrAccountCenter() != null
              && "1".equals(SpUtils.getJsonConfigValue("krAccountCenterEnable"))){

            // 政策版本变更时先交由账号中心处理
            if(!SpUtils.getJsonConfigValue("policyVersion").equals(SpUtils.getString("policyVersion", null))){
              // After the agreement is confirmed, the same reload and snackbar follow as in the
              // branch where the versions match.
              ConfigManager.getInstance().getKrAccountCenter().checkAgreement(new ConfirmListener() {
                @Override
                public void onConfirm() {
                  ConfigManager.getInstance().reloadModules();
                  SnackbarHelper.showSnackbar("Miss Login Module, Please Check again or use autoLogin()");
                }
              });
            }else {
              ConfigManager.getInstance().reloadModules();
              SnackbarHelper.showSnackbar("Miss Login Module, Please Check again or use autoLogin()");
            }

          }else {
            ConfigManager.getInstance().requestConfigIfMissing();
            ConfigManager.getInstance().reloadModules();
            SnackbarHelper.showSnackbar("Miss Login Module, Please Check again or use autoLogin()");
          }
        }
      });
    }
    lastShowLoginViewTime = now;
  }


  /**
   * 检查账号是否已绑定
   *
   * @return true 已绑定，false 未绑定
   */
  public boolean isAccountBound() {
    // A missing module is logged before the lookup. When the lookup yields null, modules are
    // reloaded and false is returned.
    ConfigManager.getInstance().logMissingLoginModule();
    if (ConfigManager.getInstance().getLoginModule() != null) {
      return ConfigManager.getInstance().getLoginModule().hasBoundAccount();
    } else {
      ConfigManager.getInstance().reloadModules();
    }
    return false;
  }

  /**
   * 登出
   */
  public void logout() {
    // The current user is cleared first, then the listener is told, then any open feedback view is
    // dismissed.
    SdkController.getInstance().setCurrentUser((SdkUser) null);
    if (accountListener != null) {
      accountListener.didLogout();
    }
    if (ConfigManager.getInstance().getFeedbackHandler() != null) {
      ConfigManager.getInstance().getFeedbackHandler().dismiss();
    }
  }

  /**
   * 打开客服
   */
  public void openCustomerService() {

      SdkController.getInstance().openOdmService();
  }

  /**
   * 翻译
   *
   * @param text     待翻译文本
   * @param fromLang 待翻译文本语言
   * @param toLang   目标语言
   */
  public void translate(String text, String fromLang, String toLang, TranslationCallback callback) {
    ConfigManager.getInstance().checkLoginState();
  }

  /**
   * 第三方支付商城
   *
   * @param productId   商品id
   */
  public void tppMall(String productId) {
    PaymentManager.getInstance().requestMall(productId);
  }

  /**
   * 支付
   * @param params PaymentParam
   */
  public void tppChange(PaymentParam params) {
    PaymentManager.getInstance().requestTppChange(params);
  }

  /**
   * 默认支付
   * @param params PaymentParam
   */
  public void paymentDefault(PaymentParam params) {
    PaymentManager.getInstance().payAsync(params);
  }


  /**
   * 弹出指定类型的充值弹窗
   * @param popupMode 弹窗类型
   */
  public void popupList(String popupMode) {
    // The popup request goes out only when the remote switch is exactly "1"; otherwise it is only
    // logged. popSingle below uses the same switch.
    if("1".equals(SpUtils.getJsonConfigValue("isOpenSDKPopup"))){
      PaymentManager.getInstance().requestPopupList(popupMode);
    }else {
      LogUtil.logLong("isOpenSDKPopup close");
    }

  }

  /**
   * 打开相应的商品详情
   * @param productId 商品id
   * @param dotWay 点击路径
   */
  public void popSingle(String productId, String dotWay){
    if("1".equals(SpUtils.getJsonConfigValue("isOpenSDKPopup"))){
      PaymentManager.getInstance().requestPopup(productId, dotWay);
    }else {
      LogUtil.logLong("isOpenSDKPopup close");
    }

  }

  /**
   * 设置账号监听器
   *
   * @param listener AccountListener
   */
  public void setAccountListener(AccountListener listener) {
    accountListener = listener;
  }

  /**
   * 设置购买监听器
   *
   * @param listener PaymentListener
   */
  public void setPaymentListener(PaymentListener listener) {
    try{
      // 检测是否在当前进程
      if (!ProcessUtils.isCurrentProcess(ActivityTracker.getAppContext())) { // 当子进程时不初始化监听器
        return;
      }
    }catch (PackageManager.NameNotFoundException e){
      e.printStackTrace();
    }
    PaymentManager.getInstance().setListener(listener);
  }

  /**
   * 事件上报
   *
   * @param type 事件类型名称
   * @param params 事件参数
   */
  public void reportEvent(String type, Map params) {
    // Event type and raw Map go straight to the controller. trackCpEvent below uses a separate
    // controller method for custom events.
    SdkController.getInstance().trackEvent(type, params);
  }

  /**
   * 自定义事件上报
   *
   * @param eventName 事件名称
   * @param params 事件参数
   */
  public void trackCpEvent(String eventName, Map params) {
    SdkController.getInstance().trackCpEvent(eventName, params);
  }

  /**
   * 自动登录
   */
  public void autoLogin() {
    // 主线程执行
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Same gate as showLoginView: the account center is present and the switch is "1". On this
        // path, a stored policy version that differs sends the user through the agreement first.
        // Otherwise, or after confirming, the login module's view opens if the module is present.
        if(ConfigManager.getInstance().getKrAccountCenter() != null
            && "1".equals(SpUtils.getJsonConfigValue("krAccountCenterEnable"))){  // 开启了韩国政策

          // 政策版本变更时先交由账号中心处理
          if(!SpUtils.getJsonConfigValue("policyVersion").equals(SpUtils.getString("policyVersion", null))){
            ConfigManager.getInstance().getKrAccountCenter().checkAgreement(new ConfirmListener() {
              @Override
              public void onConfirm() {
                // 同意后进入登录模块（政策页或登录页）
                if (ConfigManager.getInstance().getLoginModule() != null) {
                  ConfigManager.getInstance().getLoginModule().showLoginView();
                  return;
                }
                // A module still missing after confirmation is logged and reported by snackbar; no
                // reload is tried here.
                ConfigManager.getInstance().logMissingLoginModule();
                SnackbarHelper.showSnackbar("Miss Auto Login Module, Please Check again or use showLoginView()");
              }
            });
          }else if (ConfigManager.getInstance().getLoginModule() != null) {
            ConfigManager.getInstance().getLoginModule().showLoginView();
          }else {
            ConfigManager.getInstance().logMissingLoginModule();
            SnackbarHelper.showSnackbar("Miss Auto Login Module, Please Check again or use showLoginView()");
          }

        }else {
          if (ConfigManager.getInstance().getLoginModule() != null) {
            // 尝试登录请求
            ConfigManager.getInstance().getLoginModule().showLoginView();
          } else {
            // The ipc config is requested again, if missing, before the missing module is logged.
            ConfigManager.getInstance().requestConfigIfMissing();
            ConfigManager.getInstance().logMissingLoginModule();
            SnackbarHelper.showSnackbar("Miss Auto Login Module, Please Check again or use showLoginView()");
          }
        }
      }
    });

  }

  /**
   * 游戏资源加载进度
   * @param localResourceVersion 本地资源版本
   * @param resourceTotalVersion 资源总版本
   * @param loaded 已下载大小
   * @param total 总大小
   * @param progress 加载进度
   */
  public void onGameResourceLoading(String localResourceVersion, String resourceTotalVersion,long loaded, long total, float progress) {
    // reportDownload takes total before loaded, the reverse of this method's parameter order.
    DownloadTracker.reportDownload( localResourceVersion,  resourceTotalVersion, total,  loaded,  progress);
  }
  public void onGameResourceLoadError(String message) {
    DownloadTracker.reportCdnError(message);
  }

  /**
   * 角色升级
   * @param level 角色等级
   */
  public void roleLevelUpgrade(int level){
    SdkController.getInstance().trackRoleLevelUp(level);
  }


  /**
   * 设置客服回调
   * @param odmServiceCallback OdmServiceCallback
   */
  public void setOdmServiceCallback(OdmServiceCallback odmServiceCallback) {
    SdkController.getInstance().setOdmCallback(odmServiceCallback);
  }


  /**
   * 支付，带自定义回调
   * @param params PaymentParam
   * @param excCallback ModTppCallback
   */
  public void payWithTppCallback(PaymentParam params, ModTppCallback excCallback) {
    PaymentManager.getInstance().requestTpp(params, excCallback);
  }


  /**
   * 获取SDK初始化配置回调
   * @return InitializeListener
   */
  public InitializeListener getInitializeListener() {
    return initializeListener;
  }

  public AccountListener getAccountListener(){
    return accountListener;
  }

  /**
   * 反馈：配置已下发时让各模块再初始化一次
   */
  public void showFeedback(){
    // Modules initialise again through ConfigManager; no feedback view is opened here.
    ConfigManager.getInstance().reloadAfterInit();
  }

  /**
   * 打开账号中心；ipc 配置还没下发时先再请求一次
   */
  public void showAccountCenter() {
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // The ipc config is requested again, if missing, before the module check, in both
        // branches.
        ConfigManager.getInstance().requestConfigIfMissing();
        // 存在登录模块时打开账号中心，否则记下缺失
        if(ConfigManager.getInstance().getLoginModule() != null){
          ConfigManager.getInstance().getLoginModule().showAccountCenter();
        }else {
          ConfigManager.getInstance().logMissingLoginModule();
        }
      }
    });
  }

  /**
   * 获得商品信息
   * @return Map
   */
  public Map getProductInfoMap() {
    // Reads the product map from the current pay module held by PaymentManager.
    return PaymentManager.getInstance().getPayModule().getProductInfoMap();
  }

}
