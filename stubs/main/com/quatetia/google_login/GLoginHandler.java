// Stand-in for the Google sign-in module (the Google sign-in service is not here): loaded by name by
// QuatetiaSdk.loadHandlers, it registers the GoogleLogin provider, which asks for the account in
// SignInPrompt.
package com.quatetia.google_login;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.SignInPrompt;

import app.util.ConfigManager;

public class GLoginHandler {
    static {
        ConfigManager.getInstance().loginProviders.put(UtilActivity.LoginType.GoogleLogin.name(), new SignInPrompt("Google", "token", "id"));
    }
}
