// Stand-in for the Naver sign-in module (the Naver sign-in service is not here): loaded by name by
// QuatetiaSdk.loadHandlers, it registers the NaverLogin provider, which asks for the account in
// SignInPrompt.
package com.quatetia.naver;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.SignInPrompt;

import app.util.ConfigManager;

public class NaverHandler {
    static {
        ConfigManager.getInstance().loginProviders.put(UtilActivity.LoginType.NaverLogin.name(), new SignInPrompt("Naver", "token", "refreshToken"));
    }
}
