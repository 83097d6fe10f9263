/*
 * One Robolectric test feeds push intents to MyMessagingService and checks what the notification
 * manager's shadow records. A data-only message posts nothing, while one that carries a
 * notification title and body posts a single notification with id 1999 on the PhotoNoise channel.
 * MainActivity is built first and supplies the NotificationManager whose shadow is read.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyMessagingServiceTest {

    /** A push message as it reaches the app's service: the RECEIVE intent that the SDK hands on. */
    static Intent message(boolean withNotification) {
        // The message id changes with the flag, so the two messages do not share an id.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890").putExtra("google.message_id", "m" + withNotification)
                .putExtra("offer", "noise");
        // The gcm.n keys mark the intent as a notification message for the messaging SDK and carry
        // its title and body; without them the message is data only.
        if (withNotification)
            intent.putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "New noise").putExtra("gcm.n.body", "Try pattern 5");
        return intent;
    }

    @Test
    public void notificationMessageIsShownOnThePhotoNoiseChannel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(NotificationManager.class));
        MyMessagingService service = Robolectric.buildService(MyMessagingService.class).create().get();

        service.handleIntent(message(false));
        assertTrue(notifications.getAllNotifications().isEmpty());

        service.handleIntent(message(true));
        assertEquals(1, notifications.size());
        // The service posted the notification under id 1999.
        Notification shown = notifications.getNotification(1999);
        assertEquals("PhotoNoise", shown.getChannelId());
        assertEquals("New noise", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try pattern 5", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
