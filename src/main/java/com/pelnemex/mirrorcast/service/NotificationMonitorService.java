/*
 * Notification listener that records in settings whether it is running. While SettingManager's
 * isVoidDisturbOpen returns true and at least one mirror client is connected, it cancels each
 * newly posted notification by its key. Its other callbacks only log or call the platform's own
 * behavior.
 */
package com.pelnemex.mirrorcast.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.pelnemex.mirrorcast.manager.SettingManager;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;

public class NotificationMonitorService extends NotificationListenerService {

    public NotificationMonitorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set on creation and cleared in onDestroy, so the stored flag follows the listener's
        // lifetime.
        SettingManager.getInstance().setNotifyServiceStart(true);
        Log.d("NotificationMService", "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d("NotificationMService", "onDestroy");
        SettingManager.getInstance().setNotifyServiceStart(false);
        super.onDestroy();

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Both conditions are checked for each notification, so ones posted while no client is
        // connected are left alone.
        if (SettingManager.getInstance().isVoidDisturbOpen() && MirrorSocketServlet.getClients().size() > 0) {
            cancelNotification(sbn.getKey());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d("NotificationMService", "onNotificationRemoved");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
