/*
 * Keeps one AirplayMirrorLayout per remote IP and creates and removes these views on the handler's
 * thread, which AirPlayManager supplies from the main looper. addDevice posts the layout's
 * creation, hands it to the view callback and then blocks the caller until the new surface is
 * available. removeDevice stops the layout's video at once and posts its view removal and release
 * to the handler, while removeAllDevices and releaseDecoder release on the caller's thread. When
 * canAddDevice is false only one device may be present, and any further sender's connection is
 * closed.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;

import com.pelnemex.airplay.advanced.api.AirplayReceiverAdvanced;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AirplayMirrorManager {

    private final String TAG = "MirrorDisplayManager";


    /**
     * Keyed by the sender's remote IP; entries are added and removed on the handler's thread by
     * the posted runnables.
     */
    private Map<String, AirplayMirrorLayout> mDeviceMap = new HashMap<>();
    /**
     * Optional outer listener; each layout's surface events are forwarded to it when set.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureCallback;
    private Activity mActivity;
    /**
     * Starts false, which limits the receiver to one connected device.
     */
    private boolean canAddDevice = false;
    AirplayViewCallback mViewCallback;
    Object lock = new Object();
    /**
     * Reset before layout creation is posted and set by the new surface's available callback, or
     * at once when there is no view callback to attach the layout. addDevice polls it.
     */
    public volatile boolean isOver=false;


    public AirplayMirrorManager() {
    }

    /**
     * The holder class builds the instance on the first getInstance call, with JVM class
     * initialisation keeping it to one build.
     */
    private static class Instance {
        public final static AirplayMirrorManager INSTANCE = new AirplayMirrorManager();
    }

    public static AirplayMirrorManager getInstance() {
        return AirplayMirrorManager.Instance.INSTANCE;
    }

    public synchronized void addDevice(String remoteIP, Handler handler) {
        // Example: with one phone mirroring and multi-device off, a second phone's IP has its
        // connection closed on the executor, and no layout is made for it.
        if (!AirplayReceiverAdvanced.getInstance().isCanAddDevice() && mDeviceMap.size() > 0) {
            AirplayReceiverAdvanced.getInstance().closeAirplayConnection(remoteIP);
            return;
        }
        synchronized (lock) {
            // Reset before posting so the wait below does not end on a true left by an earlier
            // add.
            isOver = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AirplayMirrorLayout airplayMirrorLayout = new AirplayMirrorLayout(mActivity, handler);
                    // Read once so that the null check, addView and the later check all see the
                    // same callback.
                    AirplayViewCallback callback = mViewCallback;
                    if (callback != null) {
                        callback.addView(airplayMirrorLayout, remoteIP);
                    }
                    airplayMirrorLayout.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                            // This ends the wait in addDevice; it fires only after the view is
                            // attached, which comes after the put below.
                            isOver=true;
                            if (mSurfaceTextureCallback != null) {
                                mSurfaceTextureCallback.onSurfaceTextureAvailable(surfaceTexture, width, height);
                            }

                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                            if (mSurfaceTextureCallback != null) {
                                mSurfaceTextureCallback.onSurfaceTextureDestroyed(surfaceTexture);
                            }
                            // Returning false tells TextureView not to release the SurfaceTexture
                            // itself.
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                            if (mSurfaceTextureCallback != null) {
                                mSurfaceTextureCallback.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
                            }
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                            if (mSurfaceTextureCallback != null) {
                                mSurfaceTextureCallback.onSurfaceTextureUpdated(surfaceTexture);
                            }
                        }
                    });
                    // Put on the handler's thread before the surface can become available, so the
                    // entry exists by the time addDevice returns.
                    mDeviceMap.put(remoteIP, airplayMirrorLayout);
                    // Not attached without a view callback, so no surface will become available.
                    if (callback == null) {
                        isOver = true;
                    }
                }
            }, 1);
        }
        // Block until the new layout's surface becomes available, without the lock, so that
        // onPause and onResume on the handler's thread can run meanwhile.
        while (!isOver) {
            try {
                // Polls every 10 ms with no timeout, and interrupts are ignored; because this
                // method is synchronized, concurrent adds queue behind the wait, and a call made
                // on the handler's own thread would never see its posted runnable run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
    }


    public void closeDevices(Handler handler) {
        // Each key only gets a posted removal here, so the map is not changed during this
        // iteration.
        Iterator<String> iterator = mDeviceMap.keySet().iterator();
        while (iterator.hasNext()) {
            String remoteIP = iterator.next();
            removeDevice(remoteIP, handler);
        }
        // removeDevice defers its own removal to the handler, so the clear follows it there.
        handler.postDelayed(mDeviceMap::clear, 1);
    }

    public Map<String, AirplayMirrorLayout> getDeviceMap() {
        return mDeviceMap;
    }

    public void setSurfaceTextureCallback(TextureView.SurfaceTextureListener callback) {
        this.mSurfaceTextureCallback = callback;
    }

    /**
     * Releases and removes at once on the caller's thread, without telling the view callback.
     */
    public void releaseDecoder(String remoteIP) {
        if (mDeviceMap.containsKey(remoteIP)) {
            mDeviceMap.get(remoteIP).release();
            mDeviceMap.remove(remoteIP);
        }
    }


    public void removeAllDevices(Handler handler) {
        // Clearing the Activity means later layouts are built without one until init runs again.
        if (mActivity != null) {
            mActivity = null;
        }
        // Unlike removeDevice, every layout is removed from the view, released and the map cleared
        // synchronously on the caller's thread.
        Iterator<String> iterator = mDeviceMap.keySet().iterator();
        while (iterator.hasNext()) {
            String remoteIP = iterator.next();
            if (mViewCallback != null) {
                mViewCallback.removeView(mDeviceMap.get(remoteIP), remoteIP);
            }
            mDeviceMap.get(remoteIP).release();
        }
        mDeviceMap.clear();
    }

    public synchronized void removeDevice(String remoteIP, Handler handler) {
        synchronized (lock) {
            if (mDeviceMap.containsKey(remoteIP)) {
                // The listener is detached first so that the destroyed surface does not reach the
                // outer listener or set isOver, and video decoding stops before the view is
                // removed.
                mDeviceMap.get(remoteIP).setSurfaceTextureListener(null);
                mDeviceMap.get(remoteIP).videoQuit();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewCallback != null) {
                            Log.e("mViewCallback", "removeView");
                            mViewCallback.removeView(mDeviceMap.get(remoteIP), remoteIP);
                        }
                        // Rechecked on the handler because another posted removal or clear may
                        // already have taken this entry.
                        if (mDeviceMap.get(remoteIP) != null) {
                            mDeviceMap.get(remoteIP).release();
                            mDeviceMap.remove(remoteIP);
                        }
                    }
                }, 1);
            }
        }
    }

    public boolean isCanAddDevice() {
        return canAddDevice;
    }

    public void setCanAddDevice(boolean canAddDevice) {
        this.canAddDevice = canAddDevice;
    }

    /**
     * Called from AirPlayManager.initView; both values are used by layouts that are created
     * afterwards.
     */
    public void init(Activity activity, AirplayViewCallback callback) {
        this.mActivity = activity;
        this.mViewCallback = callback;
    }

    public void onPause() {
        // Holding the lock makes these wait for any addDevice or removeDevice that is posting.
        synchronized (lock) {
            for (AirplayMirrorLayout layout : mDeviceMap.values()) {
                layout.onPause();
            }
        }
    }

    public void onResume() {
        // Like onPause, this waits for any addDevice or removeDevice that is posting to finish.
        synchronized (lock) {
            for (AirplayMirrorLayout layout : mDeviceMap.values()) {
                layout.onResume();
            }
        }
    }


}
