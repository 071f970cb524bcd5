/*
 * Singleton that stores the current Activity and passes it, the view callback and the surface
 * listener on to MirrorDisplayManager. Call init before setCallback, because setCallback forwards
 * whatever Activity is stored at that moment.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.WindowManager;

import com.pelnemex.amcast.advanced.api.callback.AmcastViewCallback;
import com.pelnemex.amcastreceiver.manager.SettingManager;

/**
 * 投屏接收端显示管理类
 */
public class ReceiverDisplayManager {

    /**
     * 当前Activity
     */
    private Activity activity;

    private static class DisplayManagerHolder {
        public static final ReceiverDisplayManager INSTANCE = new ReceiverDisplayManager();
    }

    public static ReceiverDisplayManager getInstance() {
        return DisplayManagerHolder.INSTANCE;
    }

    /**
     * 读取屏幕显示参数
     */
    private void readDisplayMetrics() {
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
    }

    public Activity getActivity() {

        return activity;
    }

    /**
     * reset runs first, so the previous Activity is dropped and MirrorDisplayManager is released,
     * ending its waiting loops, before the new Activity is stored.
     */
    public void init(final Activity activity) {
        reset();
        this.activity = activity;
        readDisplayMetrics();
    }

    /**
     * 将Activity及回调传给显示管理类
     */
    public void setCallback(AmcastViewCallback callback) {
        MirrorDisplayManager.getInstance().init(activity, callback);
    }

    /**
     * 设置为默认值
     */
    public void reset() {

        activity = null;
        MirrorDisplayManager.getInstance().release();
    }

    /**
     * Reports the stored soft-decode setting.
     */
    public boolean isSoftDecodeEnabled() {
        return SettingManager.getInstance().isSoftDecodeEnabled();
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        MirrorDisplayManager.getInstance().setSurfaceTextureListener(listener);
    }
}
