// Stand-in for the Twitter sign-in module (the Twitter sign-in service is not here): loaded by name by
// QuatetiaSdk.loadHandlers, it registers the TwitterLogin provider, which asks for the account in
// SignInPrompt.
package com.quatetia.twitter;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.SignInPrompt;

import app.util.ConfigManager;

public class TwitterHandler {
    static {
        ConfigManager.getInstance().loginProviders.put(UtilActivity.LoginType.TwitterLogin.name(), new SignInPrompt("Twitter", "token", "id", "secret"));
    }
}
