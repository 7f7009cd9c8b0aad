/*
 * Finishes a successful login: it passes the reply data to handleLoginSuccess, then tracks the
 * user as a registration or a login.
 */
package com.quatetia.ui_jp;

import com.quatetia.sdk.SdkUser;

import app.util.SdkController;

import org.json.JSONObject;

public class LoginSuccessTask implements Runnable {
    public final JSONObject userData;
    public final SdkUser user;
    public final LoginRequestListener listener;

    public LoginSuccessTask(LoginRequestListener listener, JSONObject userData, SdkUser user) {
        this.listener = listener;
        this.userData = userData;
        this.user = user;
    }

    @Override
    public void run() {
        SdkController.getInstance().handleLoginSuccess(userData);
        // Only getIsRegister() equal to 1 counts as a registration; 0 or any other value is
        // tracked as a login.
        if (user.getIsRegister() == 1) {
            SdkController.getInstance().trackRegister(user);
        } else {
            SdkController.getInstance().trackLogin(user);
        }
    }
}
