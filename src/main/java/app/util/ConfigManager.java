/*
 * Keeps one process-wide registry, created eagerly, where modules store init callbacks, lifecycle
 * listeners, payment, login and other handlers for later lookup by getter or by name. The init and
 * lifecycle lists take many entries, while each single-slot setter replaces whatever was set
 * before, so the last registration wins. The configLoaded flag joins the config request path and
 * the init fan-out: loadCachedConfig sets it and notifies callbacks, while requestConfigIfMissing
 * and reloadAfterInit read it to decide whether to ask SdkController again or re-run
 * initialization.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块注册表：各模块（GpHandler、FirebaseHandler、UiJpHandler …）被 QuatetiaSdk.loadHandlers 按名加载时，
 * 在静态块里把自己登记到这里。一个位置有几个名字时，共用同一个字段。
 */
public class ConfigManager {

    /**
     * Copy-on-write lists let a callback register another one while loadCachedConfig or
     * onLoginSuccess is iterating; the new entry is not visited in that pass.
     */
    public final List<InitCallback> initCallbacks = new CopyOnWriteArrayList<>();
    public final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Plain HashMaps: a second module under the same name replaces the first, and an unknown name
     * yields null.
     */
    public final Map<String, PayModule> payModules = new HashMap<>();
    public final Map<String, LoginProvider> loginProviders = new HashMap<>();
    public final List<String> messages = new ArrayList<>();
    public TrackingListener trackingListener;
    public PrepaidPurchaseHandler prepaidHandler;
    /** 韩国账号中心（KrAccountHandler） */
    public KrAccountCenter accountCenter;
    public LoginFlowListener loginModule;
    public MessageListener messageListener;
    public FeedbackModule feedbackHandler;
    public ChatMaskingListener chatMaskingListener;
    /** ipc 配置已下发并缓存 */
    public boolean configLoaded;

    public static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void addInitCallback(InitCallback callback) {
        initCallbacks.add(callback);
    }

    public void setChatMaskingListener(ChatMaskingListener listener) {
        chatMaskingListener = listener;
    }

    /**
     * ipc 配置缓存之后（主线程）：通知每个模块初始化。
     */
    public void loadCachedConfig() {
        // Set before the loop so that a callback calling requestConfigIfMissing already sees the
        // config as loaded and does not trigger another request.
        configLoaded = true;
        for (InitCallback callback : initCallbacks) {
            callback.onInitialized();
        }
    }

    public void onLoginSuccess() {
        for (InitCallback callback : initCallbacks) {
            callback.onLoginSuccess();
        }
    }

    public void addTrackingListener(TrackingListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        trackingListener = listener;
    }

    public TrackingListener getTrackingListener() {
        return trackingListener;
    }

    public void addPayModule(String name, PayModule module) {
        payModules.put(name, module);
    }

    public PayModule getPayModule(String name) {
        return payModules.get(name);
    }

    public void addPrepaidPurchaseHandler(PrepaidPurchaseHandler handler) {
        prepaidHandler = handler;
    }

    public PrepaidPurchaseHandler getPrepaidHandler() {
        return prepaidHandler;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public List<LifecycleListener> getListeners() {
        return listeners;
    }

    public void addKrAccountCenter(KrAccountCenter accountCenter) {
        this.accountCenter = accountCenter;
    }

    public KrAccountCenter getKrAccountCenter() {
        return accountCenter;
    }

    public void setLoginModule(LoginFlowListener listener) {
        loginModule = listener;
    }

    public LoginFlowListener getLoginModule() {
        return loginModule;
    }

    /**
     * 登录模块由 UiJpHandler 只注册一次，这里不清除它，只记下缺失。
     */
    public void logMissingLoginModule() {
        if (loginModule == null) {
            LogUtil.logLong("login module missing");
        }
    }

    /**
     * 重新按名加载模块；已加载的类不会再注册一次。
     */
    public void reloadModules() {
        QuatetiaSdk.getInstance().loadHandlers();
    }

    /**
     * 登录前需要 ipc 配置：还没下发时再请求一次。
     */
    public void requestConfigIfMissing() {
        if (!configLoaded) {
            SdkController.getInstance().requestIpcConfig();
        }
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public MessageListener getMessageListener() {
        return messageListener;
    }

    /**
     * Returns the live list, so callers read and change the registry's own messages.
     */
    public List<String> getMessages() {
        return messages;
    }

    public void addFeedbackHandler(FeedbackModule handler) {
        feedbackHandler = handler;
    }

    public FeedbackModule getFeedbackHandler() {
        return feedbackHandler;
    }

    public LoginProvider getLoginProvider(String name) {
        return loginProviders.get(name);
    }

    public void refreshConfig() {
        SdkController.getInstance().requestIpcConfig();
    }

    public boolean checkLoginState() {
        // Logged in means SdkController reports a non-null current user; otherwise the state is
        // logged and false is returned.
        boolean loggedIn = SdkController.getInstance().getCurrentUser() != null;
        if (!loggedIn) {
            LogUtil.logLong("not logged in");
        }
        return loggedIn;
    }

    /**
     * 配置已下发时让模块再初始化一次；否则等 ipc 返回。
     */
    public void reloadAfterInit() {
        // Re-runs every init callback, so onInitialized may fire more than once per process and
        // callbacks must tolerate repeats.
        if (configLoaded) {
            loadCachedConfig();
        }
    }

    public void preparePayment() {
        PaymentManager.getInstance().getProductList();
    }
}
