/*
 * Singleton that builds an AndroidMirrorLayout for each mirroring sender IP on the main thread,
 * hands it to an AmcastViewCallback, and removes it when the device leaves. addDevice and
 * startLayout post layout work to the main looper and then block the calling thread until a
 * surface reports available, which is signalled through the shared isOver flag. runningFlags lets
 * removeDevice end the wait for an IP that is gone. init must supply the Activity and callback
 * before devices are added, and surface events are forwarded to the listener set through
 * setSurfaceTextureListener.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.pelnemex.amcast.advanced.api.AMCastReceiverApi;
import com.pelnemex.amcast.advanced.api.callback.AmcastViewCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 投屏接收端显示管理类
 */
public class MirrorDisplayManager {

    private Activity activity;
    private Handler handler;
    AmcastViewCallback callback;
    TextureView.SurfaceTextureListener surfaceListener;
    private Map<String, AndroidMirrorLayout> layouts;
    /**
     * One flag shared by all devices: it is set false before a layout is posted and set true by
     * any surface becoming available or by release, which ends every waiting loop.
     */
    public boolean isOver = false;
    private Map<String, AndroidMirrorJEPGLayout> jepgLayouts;
    /**
     * True while an IP is being added; removeDevice and removeAllDevices delete the entry so that
     * a pending addDevice stops waiting.
     */
    private Map<String, Boolean> runningFlags;

    private static class MirrorManagerHolder {
        public static final MirrorDisplayManager INSTANCE = new MirrorDisplayManager();
    }

    public MirrorDisplayManager() {
        handler = new Handler(Looper.getMainLooper()) {
        };
        layouts = new HashMap<>();
        jepgLayouts = new HashMap<>();
        runningFlags=new HashMap<>();
    }

    public static MirrorDisplayManager getInstance() {
        return MirrorManagerHolder.INSTANCE;
    }

    Object lock = new Object();

    /**
     * 添加设备，创建AndroidMirrorLayout，并等待画面可用
     */
    public synchronized void addDevice(final String ip, final int width, final int height) {
        runningFlags.put(ip,true);
        // Once the receiver has stopped and layouts still exist, the new client is disconnected
        // rather than given a layout.
        if (!AMCastReceiverApi.getInstance().isRunning() && (layouts.size() > 0 || jepgLayouts.size() > 0)) {
            AMCastReceiverApi.getInstance().disconnectClient(ip);
            return;
        }
        synchronized (lock) {
            isOver = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    // The layout is built from the Activity passed to init; the callback puts it
                    // on screen before the listener is attached.
                    AndroidMirrorLayout layout = new AndroidMirrorLayout(activity, handler, width, height, ip);

                    layouts.put(ip, layout);
                    if (null != callback) {
                        callback.addView(layout, ip);
                    }

                    layout.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                            isOver = true;
                            WXCastLog.d("MirrorDisplayManager", "onSurfaceTextureAvailable isOver" + isOver);
                            if (surfaceListener != null) {
                                surfaceListener.onSurfaceTextureAvailable(surface, width, height);
                            }
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                            if (surfaceListener != null) {
                                surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
                            }
                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                            if (surfaceListener != null) {
                                surfaceListener.onSurfaceTextureDestroyed(surface);
                            }
                            // Returning false tells the TextureView not to release the
                            // SurfaceTexture itself, leaving that to the layout's release.
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                        }
                    });

                }
            }, 1);

            // 等待画面可用，或设备已被移除
            while (!isOver && (null!=runningFlags.get(ip)&& runningFlags.get(ip))) {

                try {
                    lock.wait(10);
                } catch (InterruptedException e) {
                }
            }
        }


    }

    public Map<String, AndroidMirrorLayout> getLayouts() {
        return layouts;
    }

    /**
     * 初始化参数
     */
    public void init(final Activity activity, AmcastViewCallback callback) {
        this.activity = activity;
        this.callback = callback;

    }

    public void release() {
        activity = null;
        callback = null;
        surfaceListener = null;
        isOver = true;
    }

    /**
     * Re-attaches the forwarding listener to an existing layout and reloads its settings on the
     * main thread; an unknown IP does nothing. Unlike addDevice, the loop sleeps while still
     * holding lock and ignores runningFlags, so it ends only when isOver becomes true, either from
     * a surface or from release.
     */
    public synchronized void startLayout(final String ip) {
        if (layouts.containsKey(ip)) {
            synchronized (lock) {
                isOver = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidMirrorLayout layout = layouts.get(ip);
                        layout.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                            @Override
                            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                                isOver = true;
                                if (surfaceListener != null) {
                                    surfaceListener.onSurfaceTextureAvailable(surface, width, height);
                                }
                            }

                            @Override
                            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                                if (surfaceListener != null) {
                                    surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
                                }
                            }

                            @Override
                            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                                if (surfaceListener != null) {
                                    surfaceListener.onSurfaceTextureDestroyed(surface);
                                }
                                return false;
                            }

                            @Override
                            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                            }
                        });
                        layout.loadSettings();
                    }
                }, 1);

                while (!isOver) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Releases and drops both the normal and the JPEG layout for the IP, without notifying the
     * callback or touching runningFlags.
     */
    public void removeLayout(final String ip) {
        if (layouts.containsKey(ip)) {
            layouts.get(ip).release();
            layouts.remove(ip);

        }
        if (jepgLayouts.containsKey(ip)) {
            jepgLayouts.get(ip).release();
            jepgLayouts.remove(ip);
        }
    }

    /**
     * 移除所有设备并回收资源
     */
    public void removeAllDevices() {
        WXCastLog.d("MirrorDisplayManager", "removeAllDevices ");
        activity = null;
        synchronized (lock) {
            // The loop walks a copy of the keys because removing entries while iterating the live
            // key set would throw ConcurrentModificationException. Each view is reported with code
            // 1000 and an empty message on the calling thread. The callback is cleared afterwards,
            // so later removals are not reported.
            for (String ip : new ArrayList<>(layouts.keySet())) {
                WXCastLog.d("MirrorDisplayManager", "removeAllDevices ip" + ip);
                if (null != callback) {
                    callback.removeView(layouts.get(ip), ip, 1000, "");
                }
                layouts.get(ip).release();
                layouts.remove(ip);
                runningFlags.remove(ip);
            }
        }
        callback = null;

        layouts.clear();
    }

    /**
     * 移除设备并回收其资源
     */
    public void removeDevice(final String ip, final int code, final String message) {
        synchronized (lock) {
            if (layouts.containsKey(ip)) {
                final AndroidMirrorLayout layout = layouts.get(ip);

                runningFlags.remove(ip);
                removeLayout(ip);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WXCastLog.d("MirrorDisplayManager", "removeDevice ip:" + ip);
                        if (null != callback) {
                            callback.removeView(layout, ip, code, message);
                        }
                    }
                });
            }
        }
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        surfaceListener = listener;
    }
}
