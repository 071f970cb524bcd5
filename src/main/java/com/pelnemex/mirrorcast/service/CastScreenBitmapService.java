/*
 * Gets a MediaProjection from the screen-capture grant carried in the start intent. It then starts
 * a ScreenShotGenerator capture thread with the requested width and height, which reports frames
 * to MirrorCastApplication.screenShotCallback. The projection is static, so later start commands
 * reuse it instead of requesting a new one. onDestroy releases the generator and stops and clears
 * the projection.
 */
package com.pelnemex.mirrorcast.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.facade.ForegroundNotifier;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ScreenShotGenerator;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class CastScreenBitmapService extends Service {

    public static MediaProjection mediaProjection;
    private int width;
    private int height;

    public CastScreenBitmapService() {

    }

    //创建前台Notification
    private void startForegroundNotification() {
        // From Android 8.0 a started service must call startForeground. 0x1234 is the id of this
        // notification.
        startForeground(0x1234,
                ForegroundNotifier.getInstance().createNotification().notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(false);
        }
        ScreenShotGenerator.getInstance().release();
        // Stopped and cleared here so that the next start command asks MediaProjectionManager for
        // a fresh projection.
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        super.onDestroy();
    }

    /**
     * 通过intent的extra得到MediaProjection，并开始截屏
     *
     * @param intent  携带截屏授权结果及截屏宽高
     * @param flags
     * @param startId
     * @return 父类onStartCommand的返回值
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After process death the system restarts this sticky service with no intent, so there is
        // no grant to get a projection from.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // 若运行于Android8.0或者更高的设备，则需要先让Service处于前台运行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification(); //创建前台Notification
        }

        // 获取MediaProjection实例
        if (mediaProjection == null) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Missing extras give a result code of 0 and null data. If getMediaProjection returns
            // null, no capture is started.
            mediaProjection = mediaProjectionManager.getMediaProjection(intent.getIntExtra("code_key", 0), intent.getParcelableExtra("data_key"));

        }

        // Missing size extras give 0, which is passed on unchanged.
        width = intent.getIntExtra("width_key", 0);
        height = intent.getIntExtra("height_key", 0);

        if (mediaProjection != null) {
            WXCastLog.d("CastScreenBitmapService", "开始截图");
            // A new capture thread is created and started on every start command that has a
            // projection.
            ScreenShotGenerator bitmapGenerator = ScreenShotGenerator.getInstance();
            //开始获取截屏数据
            bitmapGenerator.createCaptureThread(mediaProjection, width, height, MirrorCastApplication.screenShotCallback, true).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
