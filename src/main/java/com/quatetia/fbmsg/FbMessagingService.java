/*
 * Receives Firebase Cloud Messaging pushes and turns any message that carries a notification
 * payload into a local system notification that opens the app's launch activity when tapped.
 * onMessageReceived logs the sender and any data payload, then passes the notification's title and
 * body to sendNotification. sendNotification builds the tap intent, reads the small icon from
 * manifest metadata, creates the notification channel on Android O and later, and posts under one
 * fixed id. A message without a notification payload is only logged.
 */
package com.quatetia.fbmsg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.LogUtil;
import app.util.ResourceUtil;

public class FbMessagingService extends FirebaseMessagingService {
    /**
     * Token refreshes are ignored here; FbMsgHandler only reads and logs the current token after
     * initialization.
     */
    @Override
    public void onNewToken(String token) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.logLong("Firebase: From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.logLong("Firebase: Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtil.logLong("Firebase: Message Notification Body: " + remoteMessage.getNotification().getBody());
            try {
                sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    private void sendNotification(String title, String messageBody) throws PackageManager.NameNotFoundException {
        try {
            // Returns null when the package has no launch activity; the call on it then throws,
            // the broad catch below swallows it, and no notification is posted.
            final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_IMMUTABLE is required on Android 12 and later, where every PendingIntent must
            // state its mutability; FLAG_ONE_SHOT lets the intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            // The app_name string resource, looked up by name, serves both as the channel id here
            // and as the visible channel name when the channel is created below.
            String channelId = getString(ResourceUtil.getString(this,"app_name"));
            Context context = getApplicationContext();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Reads the manifest key that FCM uses for its default notification icon, with -1
            // meaning the key is absent; a null metaData bundle makes this throw into the catch
            // below.
            int notificationIconResId = metaData.getInt("com.google.firebase.messaging.default_notification_icon", -1);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // With auto-cancel off, tapping the notification opens the app but leaves the
            // notification in the shade.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(false)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            if(notificationIconResId==-1){
                LogUtil.logLong("推送通知ICON未配置");
            }else{
                notificationBuilder.setSmallIcon(notificationIconResId);
            }
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from API 26; creating a channel whose id already
            // exists leaves its settings as they are.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelId,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // With a fixed id, each new push replaces the previous notification instead of
            // stacking beside it.
            int notificationId = 0;
            notificationManager.notify(notificationId, notificationBuilder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
