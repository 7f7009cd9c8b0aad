package app.util;

/**
 * 登录模块（LoginFlowHandler），通过 ConfigManager.setListener 注册。
 */
public interface LoginFlowListener {
    /** 绑定页 */
    void showBindDialog();

    boolean hasBoundAccount();

    /** 政策页或登录页 */
    void showLoginView();

    /** 已登录的用户中心 */
    void showAccountCenter();
}
