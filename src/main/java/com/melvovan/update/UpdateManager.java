/*
 * Drives an app update from check to install through UpdateHelper. The throttled static entry
 * records the time of each check in PreferenceStore and runs a new one at most every six hours
 * with a network. When a check reports an update, the listener shows an UpdateDialog; accepting
 * starts a download into downloadDir/apkFileName and posts one progress notification, which the
 * download callbacks keep rewriting under notificationId. Taps and deletion of that notification
 * come back as broadcasts carrying an int tag, which updateReceiver turns into cancel, retry or
 * install. The static registeredReceiver is shared by all managers so only one receiver answers
 * those broadcasts.
 */
package com.melvovan.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.pelnemex.common.ApkInstaller;
import com.pelnemex.common.LocaleUtils;
import com.pelnemex.common.RegionUtil;
import com.pelnemex.common.network.IpAddressUtil;
import com.pelnemex.common.storage.PreferenceStore;
import com.melvovan.AppConfig;
import com.melvovan.client.ClientStrings;
import com.melvovan.client.update.UpdateHelper;
import com.melvovan.client.update.UpdateListener;
import com.melvovan.client.update.UpdateResponse;

import java.io.File;

public class UpdateManager {
    private UpdateHelper downloader;
    private Context context;
    private Activity activity;
    /**
     * Download and install both build the path from downloadDir and this name, so the two must
     * stay in step.
     */
    private String downloadDir, apkFileName = "upgrade.apk";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Set when a check finds an update; the retry action does nothing while it is null.
     */
    private UpdateResponse.UpdateInfo remoteUpdateInfo;
    /**
     * When true, a check that finds nothing stays silent instead of showing the newest-version
     * toast.
     */
    private boolean autoCheck = false;
    /**
     * Every notify uses this id, so each post replaces the previous update notification.
     */
    private int notificationId = 106;
    /**
     * The receiver of the update notification's actions. There is one notification (notificationId), so one
     * manager's receiver answers it: the last to start a download, until the notification is cleared or installs.
     */
    private static BroadcastReceiver registeredReceiver;

    /**
     * init must run first: the listener set in requestUpdateInfo uses the downloader, builder and
     * notification manager that init creates. Only the first layout id is ever used.
     */
    public UpdateManager(Activity activity, int... layoutResId) {
        init(activity);
        requestUpdateInfo(layoutResId);
    }

    public static void checkUpdate(Activity activity) {
        // The -1 passed here reaches UpdateDialog as layoutResId[0], which it reads as the default
        // layout.
        checkUpdateThrottled(activity, -1);//如果使用默认的layout显示，则不需要传 layoutResId
    }

    /**
     * 每6个小时只检测一次
     */
    public static void checkUpdateThrottled(Activity activity, int... layoutResId) {
        PreferenceStore ps = PreferenceStore.getInstance();
        long lastCheckTime = ps.getLong("base_info", "LAST_CHECK_TIME_KEY", 0L);
        long tmpTime = System.currentTimeMillis();
        // A clock set back would make elapsed time negative and block checks; resetting to 0 makes
        // this call check at once.
        if (tmpTime < lastCheckTime) {//避免设备时间被调
            lastCheckTime = 0;
        }
        long elapsedTime = tmpTime - lastCheckTime;
        // 21,600,000 ms; a last check at 10:00 and a call at 15:00 give 5 hours elapsed, so
        // nothing runs.
        long timeout = 6 * 60 * 60 * 1000;//6h
        if (elapsedTime > timeout && IpAddressUtil.isNetworkAvailable(activity)) {
            // The time is saved before the result arrives, so a failed check still starts a new
            // six-hour wait.
            ps.putLong("base_info", "LAST_CHECK_TIME_KEY", tmpTime);
            new UpdateManager(activity, layoutResId).startCheck(true);
        }
    }

    private void initNotification() {
        // Channels exist from API 26 on; the id "313" must match the one the builder uses below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                String channelId = "313";
                String channelName = AppConfig.getInstance().getChannel(); //这里一般填应用名
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(false);//关闭通知指示灯
                notificationChannel.setLightColor(Color.RED);//指定闪光是的灯光颜色
                notificationChannel.setShowBadge(false);//是否显示角标
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notificationBuilder = new NotificationCompat.Builder(context, "313");
        notificationBuilder.setWhen(System.currentTimeMillis()).setContentIntent(getActivityPendingIntent(0)).setOngoing(false);
        //有图标资源时才设置小图标
        int resId = AppConfig.getInstance().getNotificationIcon();
        // A zero or negative id from AppConfig leaves the small icon unset.
        if (resId > 0) {
            notificationBuilder.setSmallIcon(resId);
        }
        notificationBuilder.setContentTitle(context.getString(ClientStrings.server_update_notify_title_wait_download)).setContentText(context.getString(ClientStrings.server_update_notify_download_progress) + "0%").setTicker(context.getString(ClientStrings.server_update_notify_title_start_download));
        // Max 100 with a determinate bar, so onDownloadProgress can pass a percentage directly.
        notificationBuilder.setProgress(100, 0, false);
        //setDeleteIntent 参数PendingIntent类型，在清除通知移除，使用者可以从此获知通知被删除。
        notificationBuilder.setDeleteIntent(getCancelPendingIntent());
    }

    private void init(Activity activity) {
        this.activity = activity;
        // The application context is kept for services, strings and the receiver, while the
        // activity is kept only to host the dialog.
        context = activity.getApplicationContext();
        downloadDir = AppConfig.getInstance().getDownloadDir();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        initNotification();
        downloader = new UpdateHelper(context);
    }

    private void installApk() {
        // AppConfig may have given null at init, so the directory is read again before the file
        // path is built.
        if (downloadDir == null) {
            downloadDir = AppConfig.getInstance().getDownloadDir();
        }
        File apkFile = new File(downloadDir, apkFileName);
        ApkInstaller.install(context, apkFile);
    }

    private void requestUpdateInfo(final int... layoutResId) {
        downloader.setListener(new UpdateListener() {
            @Override
            public void onCheckStart() {

            }

            @Override
            public void onDownloadError() {
                // After the download is stopped, the content intent becomes the retry broadcast,
                // so tapping the failed notification starts the download again through case 2.
                downloader.cancel();
                final String errorTxt = context.getString(ClientStrings.server_update_notify_title_download_fail);
                notificationBuilder.setContentTitle(errorTxt);
                notificationBuilder.setContentIntent(getRetryPendingIntent());
                notificationManager.notify(notificationId, notificationBuilder.build());
                Toast.makeText(context, errorTxt, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadComplete() {
                final String finishTxt = context.getString(ClientStrings.server_update_notify_title_download_finish);
                notificationBuilder.setContentTitle(finishTxt).setContentText(context.getString(ClientStrings.server_update_notify_click_install));
                notificationBuilder.setProgress(100, 100, false);
                // Auto-cancel clears the notification on tap; the install then runs once here and
                // again if the user taps it.
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(getInstallPendingIntent());
                notificationManager.notify(notificationId, notificationBuilder.build());
                Toast.makeText(context, finishTxt, Toast.LENGTH_SHORT).show();
                installApk();
            }

            @Override
            public void onDownloadCancelled() {

            }

            @Override
            public void onDownloadProgress(int downloadedSize, int totalSize) {
                // The long cast keeps large files from overflowing: 30,000,000 bytes times 100
                // exceeds the int range. Example: 512 of 2048 gives 25, and the clamp keeps the
                // result between 0 and 100.
                int completeRate = (int) ((((long) downloadedSize) * 100) / ((long) totalSize));
                completeRate = Math.max(Math.min(completeRate, 100), 0);
                notificationBuilder.setContentTitle(context.getString(ClientStrings.server_update_notify_title_downloading)).setContentText(context.getString(ClientStrings.server_update_notify_download_progress) + completeRate + "%");
                notificationBuilder.setContentIntent(getActivityPendingIntent(0));
                notificationBuilder.setProgress(100, completeRate, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            @Override
            public void onCheckResult(int resultCode, Object arg) {
                // Code 1 carries an UpdateResponse.UpdateInfo in arg; other codes are ignored
                // here.
                if (resultCode == 1) {//有可用的新版本
                    remoteUpdateInfo = (UpdateResponse.UpdateInfo) arg;
                    String title = context.getString(ClientStrings.server_update_dialog_title) + " (v" + remoteUpdateInfo.version + ")";
                    String log = null;
                    if (!TextUtils.isEmpty(remoteUpdateInfo.changeLog)) {
                        // The text follows the language of the region and falls back to "en"; with
                        // an empty change log, log stays null.
                        String lan = LocaleUtils.getLanguageCode(RegionUtil.getRegion());
                        log = remoteUpdateInfo.getLocalizedText(lan);
                        if (TextUtils.isEmpty(log)) {
                            log = remoteUpdateInfo.getLocalizedText("en");
                        }
                    }
                    // The activity is checked only here, just before a dialog needs it as a window
                    // host.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    final UpdateDialog dialog = new UpdateDialog(activity);
                    if (layoutResId.length > 0) {//设置自定义布局
                        dialog.setLayoutResId(layoutResId[0]);
                    }
                    dialog.setTitleAndLog(title, log);
                    dialog.setNegativeClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setPositiveClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // download returns a boolean; when it is false nothing is registered
                            // or posted.
                            if (downloader.download(remoteUpdateInfo, downloadDir, apkFileName)) {
                                // only a download's notification sends the actions updateReceiver answers
                                registerReceiver();
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onNoUpdate() {
                // Only manual checks, from startCheck(false), tell the user the app is already
                // current.
                if (!autoCheck)
                    Toast.makeText(context, context.getString(ClientStrings.server_update_version_newest), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        context.unregisterReceiver(updateReceiver);
    }

    public PendingIntent getActivityPendingIntent(int flags) {
        Intent notificationIntent = new Intent();
        // An empty Intent with request code 0; FLAG_IMMUTABLE is always added to the caller's
        // flags.
        return PendingIntent.getActivity(context, 0, notificationIntent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent getCancelPendingIntent() {
        // The three action intents share one action, so one filter matches them all; the request
        // codes 2, 3 and 1 keep their PendingIntents apart, and the tag extra, not the request
        // code, picks the branch in updateReceiver.
        Intent intent = new Intent("com.pelnemex.notifications.update.intent.action");
        intent.putExtra("intent_id_tag", 1);
        return PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent getInstallPendingIntent() {
        Intent intent = new Intent("com.pelnemex.notifications.update.intent.action");
        intent.putExtra("intent_id_tag", 3);
        return PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent getRetryPendingIntent() {
        Intent intent = new Intent("com.pelnemex.notifications.update.intent.action");
        intent.putExtra("intent_id_tag", 2);
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void registerReceiver() {
        // Removes whatever receiver any manager registered last, so a new download's receiver
        // replaces it rather than adding a second one.
        unregisterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelnemex.notifications.update.intent.action");
        // From API 33 the flag keeps other apps from sending these broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // only holders of this signature permission, the app itself, reach it
            context.registerReceiver(updateReceiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        registeredReceiver = updateReceiver;
    }

    /**
     * Unregisters the receiver held in the static field, which may belong to another manager, and
     * clears it so a second call does nothing.
     */
    private void unregisterReceiver() {
        if (registeredReceiver != null) {
            context.unregisterReceiver(registeredReceiver);
            registeredReceiver = null;
        }
    }

    public void startCheck(boolean automatic) {
        // Set before the check starts, so onNoUpdate reads the value for this check.
        autoCheck = automatic;
        downloader.checkUpdate();
    }

    /**
     * Works on this manager's downloader and update info; it answers only while registerReceiver
     * has made it the registered one.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("com.pelnemex.notifications.update.intent.action")) {
                // A missing tag gives -1, which matches no case and is ignored.
                int intentId = intent.getIntExtra("intent_id_tag", -1);
                switch (intentId) {
                    case 1://取消下载
                        if (downloader != null) {
                            downloader.cancel();
                        }
                        unregisterReceiver();// the notification was cleared
                        break;
                    case 2://重新下载
                        // Retry stays registered so later actions on the same notification still
                        // arrive.
                        if (remoteUpdateInfo != null) {
                            downloader.download(remoteUpdateInfo, downloadDir, apkFileName);
                        }
                        break;
                    case 3://安装
                        installApk();
                        unregisterReceiver();// the notification cancels itself when clicked
                        break;
                }
            }
        }
    };
}
