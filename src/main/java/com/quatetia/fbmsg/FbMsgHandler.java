/*
 * Fetches and logs the device's FCM registration token once ConfigManager reports that
 * initialization has finished. The static block registers the callback when this class is loaded,
 * and the fetch itself runs asynchronously through a Task listener. On failure the task's
 * exception is logged. The token is not stored or sent anywhere from this class.
 */
package com.quatetia.fbmsg;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.util.ConfigManager;
import app.util.InitCallback;
import app.util.LogUtil;

public class FbMsgHandler {

    static {
        ConfigManager.getInstance().addInitCallback(new InitCallback() {
            @Override
            public void onInitialized() {
                // 获取推送Token
                initMessaging();
            }
            @Override
            public void onLoginSuccess() {

            }

        });
    }


    private static void initMessaging(){
        LogUtil.logLong("初始化FCM");
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        String token = "";
                        // Returning before getResult matters, because calling getResult on a
                        // failed task throws instead of returning a value.
                        if (!task.isSuccessful()) {
                            LogUtil.logLong("Firebase messaging: Fetching FCM registration token failed, " + task.getException());
                            return;
                        }
                        token = task.getResult();
                        LogUtil.logLong("FCM Token "+token);
                    }
                });
    }
}
