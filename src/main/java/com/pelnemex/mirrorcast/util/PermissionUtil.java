/*
 * Checks whether the system lists this app's package among the enabled notification listeners.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class PermissionUtil {

    /**
     * 用户是否已授予本应用通知使用权（NotificationMonitorService 可运行）。
     */
    public static boolean isNotifyServiceEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
