// Stand-in for the Huawei sign-in module (the Huawei sign-in service is not here): loaded by name by
// QuatetiaSdk.loadHandlers, it registers the HwLogin provider, which asks for the account in
// SignInPrompt.
package com.quatetia.hw.login;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.SignInPrompt;

import app.util.ConfigManager;

public class HwLoginHandler {
    static {
        ConfigManager.getInstance().loginProviders.put(UtilActivity.LoginType.HwLogin.name(), new SignInPrompt("Huawei", "token", "idToken"));
    }
}
