// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the members the app calls. The
// registration token is generated once per install (here, per process) in FCM's shape.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        if (token == null) {
            String random = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            token = random.substring(0, 22) + ":APA91b" + random.substring(22);
        }
        return new Task<>(token, null);
    }
}
