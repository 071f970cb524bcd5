/*
 * Builds the foreground-service notification through a holder singleton. createNotification()
 * ensures the channel exists on API 26 and above, builds a low-importance notification with a
 * stock share icon, stores it in the public field and returns the instance for chaining. The field
 * is null until the first call, and each call rebuilds it from the current intent.
 */
package com.pelnemex.mirrorcast.facade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * 投屏前台服务的通知，点击打开初始化时传入的 Intent。
 */
public class ForegroundNotifier {
    private static final String CHANNEL_ID = "MirrorCast";

    /**
     * Read by callers after createNotification(); it holds the most recently built notification.
     */
    public Notification notification;

    private static class SingletonHolder {
        private static final ForegroundNotifier INSTANCE = new ForegroundNotifier();
    }

    public static ForegroundNotifier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ForegroundNotifier createNotification() {
        Context context = MirrorCastApplication.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an existing id does not create a duplicate, so repeated
            // calls keep a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_share)
                .setContentTitle(context.getString(R.string.mirrorcast_notification_title));
        Intent intent = MirrorCastApplication.getInstance().getNotificationIntent();
        // Without an intent, the notification has no tap action.
        if (intent != null) {
            // FLAG_IMMUTABLE stops holders of the PendingIntent from altering the intent; recent
            // Android versions require an explicit mutability flag.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        notification = builder.build();
        return this;
    }
}
