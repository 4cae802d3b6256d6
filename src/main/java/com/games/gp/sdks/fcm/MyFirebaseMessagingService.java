/*
 * Turns incoming Firebase messages that carry a notification payload into system notifications.
 * onMessageReceived logs the message fields and takes the title from the notification or from a
 * data entry. It then hands the body, title and data map to sendNotification. That method builds a
 * notification whose tap opens NotifactionReceiver, with the data attached as extras.
 */
package com.games.gp.sdks.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.account.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part, so they are dropped here without showing
        // anything.
        if (remoteMessage == null || remoteMessage.getNotification() == null) {
            return;
        }
        Logger.e("getFrom: " + remoteMessage.getFrom());
        Logger.e("getCollapseKey: " + remoteMessage.getCollapseKey());
        Logger.e("getMessageId: " + remoteMessage.getMessageId());
        Logger.e("getMessageType: " + remoteMessage.getMessageType());
        Logger.e("getTo: " + remoteMessage.getTo());
        Logger.e("getSentTime: " + remoteMessage.getSentTime());
        Logger.e("getTtl: " + remoteMessage.getTtl());

        String title = remoteMessage.getNotification().getTitle();
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Logger.e("Message getData: " + remoteMessage.getData());
            // a "title" entry in the data payload overrides the notification title
            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
            }
        }
        if (remoteMessage.getNotification() != null) {
            Logger.e("Message Notification Body: " + remoteMessage.getNotification().getBody());

            sendNotification(remoteMessage.getNotification().getBody(), title, remoteMessage.getData());
        }
    }


    private void handleNow() {
        Logger.e("Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String title, Map<String, String> data) {
        // Every data entry becomes a string extra on the intent, so the receiver gets the same
        // keys and values.
        Intent intent = new Intent(this, NotifactionReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (data != null) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
            }
        }

        // The current time cast to int serves as the request code, so each notification gets its
        // own PendingIntent and extras. FLAG_ONE_SHOT lets it fire once, and FLAG_IMMUTABLE
        // prevents later changes to it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        //设置声音
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification;
        // Channels exist from Android 8.0 (API 26). The google_fcm channel is created on every
        // message; creating one that already exists does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("google_fcm", "google_fcm", NotificationManager
                    .IMPORTANCE_LOW);
            //实例化通知渠道
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, "google_fcm")
                    .setContentTitle(title).setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(Utils.getId(this, "icon", "drawable")).build();
        } else {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(Utils.getId(this, "icon", "drawable"))
                    .setContentTitle(title).setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        // The notification id also comes from the current time, so each message appears as a new
        // notification instead of replacing the last one.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

}
