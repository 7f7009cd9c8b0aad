/*
 * Single no-argument callback fired when the user confirms.
 */
package app.util;

/**
 * 账号中心处理完（或页面确认后）回到登录流程。
 */
public interface ConfirmListener {
    void onConfirm();
}
