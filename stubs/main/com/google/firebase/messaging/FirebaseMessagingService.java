// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service the app extends,
// with the members it overrides. FCM is not here; a test or the start command hands a RemoteMessage
// to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
