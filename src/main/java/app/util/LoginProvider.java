/*
 * Takes the activity that starts the login and a PickCallback.
 */
package app.util;

import android.app.Activity;

/**
 * 第三方登录模块，按 UtilActivity.LoginType 的名字取得。
 */
public interface LoginProvider {
    void login(Activity activity, PickCallback callback);
}
