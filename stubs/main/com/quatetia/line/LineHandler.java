// Stand-in for the LINE sign-in module (the LINE sign-in service is not here): loaded by name by
// QuatetiaSdk.loadHandlers, it registers the LineLogin provider, which asks for the account in
// SignInPrompt.
package com.quatetia.line;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.SignInPrompt;

import app.util.ConfigManager;

public class LineHandler {
    static {
        ConfigManager.getInstance().loginProviders.put(UtilActivity.LoginType.LineLogin.name(), new SignInPrompt("LINE", "token", "id", "thirdTokenSecret"));
    }
}
