/*
 * Posts notifications with a title, text and tap action on one channel. On Android 8.0 and above,
 * the channel is created before each post.
 */
package com.dallalin.bookreader.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ebooktxt.reader.novel.romance.R;

/**
 * Posts the app's notifications on one channel; a notification with the same id replaces the
 * earlier one.
 */
public class NotificationHelper {

    /**
     * The channel id; changing it creates a new channel and leaves the old one in the system
     * settings.
     */
    private static final String CHANNEL_ID = "book_update";

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A tap opens contentIntent and removes the notification.
     */
    public void show(int notificationId, String title, String text, PendingIntent contentIntent) {
        // Channels exist only from API 26; below it, the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps the user's settings for it, so
            // repeating this before each post only updates its name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_update), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ico_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
