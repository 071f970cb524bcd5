/*
 * Holds the sender's static state. init stores the application context, creates the single
 * instance that keeps the notification intent and device name, and records the real display size
 * and density. The instance methods and getDisplayRotation read the stored context, so init must
 * run before them. setDeviceName also passes the new name to the running sender's discovery.
 * screenShotCallback turns each screenshot into JPEG bytes and broadcasts them through
 * MirrorSocketServlet.
 */
package com.pelnemex.mirrorcast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ScreenShotGenerator;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;

import java.io.ByteArrayOutputStream;

/**
 * 投屏发送端的全局信息：上下文、屏幕尺寸、设备名和类型。由 MirrorCastSender.init 初始化。
 */
public class MirrorCastApplication {
    /**
     * Filled by init from getRealMetrics, so screenWidth and screenHeight are the full display
     * size, for example 1920 by 1080.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDensity;
    public static int videoWidth;
    public static int videoHeight;

    /**
     * 截图模式下每张截图压成 JPEG 发给镜像客户端。
     */
    public static ScreenShotGenerator.ScreenShotCallback screenShotCallback = new ScreenShotGenerator.ScreenShotCallback() {
        @Override
        public void onScreenShot(Bitmap bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG quality is 80 out of 100. Each shot gets its own stream, so each broadcast
            // carries exactly one image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            MirrorSocketServlet.broadcast(out.toByteArray());
        }
    };

    private static MirrorCastApplication instance;
    private static Context context;

    private Intent notificationIntent;
    private String deviceName;
    private int deviceType = 3;

    public static void init(Application application, Intent notificationIntent, String deviceName) {
        context = application.getApplicationContext();
        // Each call replaces the instance, so a second init drops the earlier intent and name and
        // resets the device type to 3.
        instance = new MirrorCastApplication();
        instance.notificationIntent = notificationIntent;
        instance.deviceName = deviceName;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.densityDpi;
    }

    public static MirrorCastApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Reads the rotation fresh on each call, so it follows the display as it turns. The value is
     * one of the Surface rotation constants.
     */
    public static int getDisplayRotation() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public boolean isTabletDevice() {
        // Masks out the screen-size bits. The size constants are ordered, so both large and xlarge
        // screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isTvDevice() {
        // Devices that report the leanback feature count as TVs.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public Intent getNotificationIntent() {
        return notificationIntent;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        // The sender exists only after MirrorCastSender.init. Before that, only the stored name
        // changes.
        if (MirrorCastSender.getInstance() != null) {
            MirrorCastSender.getInstance().setDiscoveryName(deviceName);
        }
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
