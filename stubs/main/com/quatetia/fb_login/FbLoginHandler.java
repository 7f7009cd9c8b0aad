// Stand-in for the Facebook sign-in module (the Facebook sign-in service is not here): loaded by name by
// QuatetiaSdk.loadHandlers, it registers the FBLogin provider, which asks for the account in
// SignInPrompt.
package com.quatetia.fb_login;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.SignInPrompt;

import app.util.ConfigManager;

public class FbLoginHandler {
    static {
        ConfigManager.getInstance().loginProviders.put(UtilActivity.LoginType.FBLogin.name(), new SignInPrompt("Facebook", "token", "id"));
    }
}
