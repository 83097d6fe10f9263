/*
 * Turns each incoming push message that has a notification payload into a local notification on
 * the "PhotoNoise" channel that MainActivity creates.
 */
package com.tortafen.photonoiseadder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
    }

    public void showNotification(String title, String message){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"PhotoNoise")
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setAutoCancel(true)
                .setContentText(message);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // The fixed id 1999 makes each new notification replace the previous one instead of
        // stacking; setAutoCancel removes it when tapped.
        notificationManagerCompat.notify(1999,builder.build());
    } }
