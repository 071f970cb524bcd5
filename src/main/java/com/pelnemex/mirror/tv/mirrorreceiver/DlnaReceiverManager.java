/*
 * Starts, stops and restarts a DLNA media renderer and routes its play requests to the TV's music,
 * image and video screens. startDlna runs startServer on a new thread, which records the local
 * host address and posts startDmr to the main thread, while startDlna itself registers the render
 * callback at once. A DmrStateListener keeps the shared dmrRunning flag in step with the renderer.
 * restartDlna relies on that flag: it stops the server, polls the flag until it drops, then calls
 * startDlna again. stopDlnaServer also sets the render callback to null, so this class's callback
 * is no longer registered.
 */
package com.pelnemex.mirror.tv.mirrorreceiver;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.common.network.IpAddressUtil;
import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.dlnareceiver.api.controller.DlnaPlayController;
import com.pelnemex.dlnasdk.application.AppNetworkState;
import com.pelnemex.dlnasdk.callback.MediaRenderCallback;
import com.pelnemex.dlnasdk.inter.DmrStateListener;
import com.pelnemex.dlnasdk.manager.DmrManager;
import com.pelnemex.dlnasdk.manager.RenderCallbackManager;
import com.pelnemex.dlnasdk.model.MediaItemInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.mirror.tv.dlna.ImageDisplayActivity;
import com.pelnemex.mirror.tv.dlna.MusicPlayerActivity;
import com.pelnemex.mirror.tv.dlna.VideoPlayerActivity;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DlnaReceiverManager {

    /**
     * Written only by the DmrStateListener callbacks and read by restartDlna's wait loop; volatile
     * so the polling thread sees changes made on the callback thread.
     */
    public static volatile boolean dmrRunning = false;

    private static volatile DlnaReceiverManager instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built object, and the lock lets only one thread create it.
     */
    public static DlnaReceiverManager getInstance() {
        if (instance == null) {
            synchronized (DlnaReceiverManager.class) {
                if (instance == null) {
                    instance = new DlnaReceiverManager();
                }
            }
        }
        return instance;
    }

    private DlnaReceiverManager() {
    }

    private void startServer() {
        // The address comes from the DlnaReceiver context; if it cannot be resolved the error is
        // only logged, and the renderer is still started below without updated host info.
        String ipAddress = IpAddressUtil.getIpAddress(DlnaReceiver.getInstance().getContext());
        try {
            InetAddress inetAddress = InetAddress.getByName(ipAddress);
            String hostName = inetAddress.getHostName();
            String hostAddress = inetAddress.getHostAddress();
            AppNetworkState.getInstance().setHostInfo(hostName, hostAddress, inetAddress);
            AppLogger.info("DLNAReceiverManager", "start server ok");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            AppLogger.error("DLNAReceiverManager", "error: " + e.getMessage());
        }

        new Handler(Looper.getMainLooper()).post(() -> DmrManager.getInstance()
                .startDmr());

        // This listener is the only place dmrRunning changes, so restartDlna depends on
        // onDmrStopped being delivered.
        DmrManager.getInstance()
                .setStateListener(new DmrStateListener() {
                    @Override
                    public void onDmrStopped() {
                        //DMR关闭成功
                        dmrRunning = false;
                        AppLogger.info("DLNAReceiverManager", "dmrStopSuc");


                    }

                    @Override
                    public void onDmrStarted() {
                        //DMR开启成功
                        dmrRunning = true;
                        AppLogger.info("DLNAReceiverManager", "dmrStartSuc");

                    }
                });
    }

    public void startDlna() {
        // Server startup runs off the calling thread, so startDlna returns before the renderer is
        // up; the callback below is registered right away, without waiting for it.
        new Thread(() -> startServer()).start();
        // 注册音乐、video，图片回调
        RenderCallbackManager.getInstance().setCallback(new MediaRenderCallback() {

            @Override
            public void onPlayMusic(MusicInfo musicInfo) {
                // Each callback posts a MirrorEvent only when its target activity is not already
                // active, then always starts it; FLAG_ACTIVITY_NEW_TASK allows starting an
                // activity from a context that is not an Activity.
                if (!MusicPlayerActivity.isActive) {
                    EventBus.getDefault().post(new MirrorEvent());
                }
                Intent intent = new Intent(AppNetworkState.getInstance().getContext(), MusicPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("musicInfo", musicInfo);
                AppNetworkState.getInstance().getContext().startActivity(intent);
            }

            @Override
            public void onShowImages(String url, List<String> data, int index) {
                if (!ImageDisplayActivity.isActive) {
                    EventBus.getDefault().post(new MirrorEvent());
                }
                EventBus.getDefault().post(new MirrorEvent());
                Intent intent = new Intent(AppNetworkState.getInstance().getContext(), ImageDisplayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("playURI", url);
                // The cast requires the list passed in by the SDK to be Serializable, otherwise it
                // throws ClassCastException.
                intent.putExtra("mListPhotos", (Serializable) data);
                intent.putExtra("mCurrentPosition", index);
                AppNetworkState.getInstance().getContext().startActivity(intent);
            }

            @Override
            public void onPlayVideo(MediaItemInfo mediaItemInfo) {
                if (!VideoPlayerActivity.isActive) {
                    EventBus.getDefault().post(new MirrorEvent());
                }
                DlnaPlayController.getInstance().prepare();
                Intent intent = new Intent(AppNetworkState.getInstance().getContext(), VideoPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("videoInfo", mediaItemInfo);
                AppNetworkState.getInstance().getContext().startActivity(intent);
            }

        });
    }

    public void setReceiverName(String name) {
        DlnaReceiver.getInstance().setName(name);
    }

    /**
     * Stops the server, waits for onDmrStopped, then starts it again with startDlna, which sets the
     * render callback cleared by stopDlnaServer again.
     */
    public void restartDlna() {
        // Runs on a named executor so the polling loop below blocks that worker, not the caller.
        ExecutorManager.getExecutor("dlnaRestart").execute(new Runnable() {
            @Override
            public void run() {
                stopDlnaServer();
                // 等待DMR完全关闭后再重新启动
                while (dmrRunning) {
                    // The loop ends only after onDmrStopped clears dmrRunning; an interrupt is
                    // printed and polling simply continues. If the flag is already false,
                    // startDlna runs at once.
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                startDlna();
            }
        });

    }

    public void stopDlnaServer() {
        AppLogger.info("DLNAReceiverManager", "stopDLNAServer");
        // dmrRunning is not cleared here; it drops only when the renderer reports onDmrStopped.
        DmrManager.getInstance()
                .stopDmr();
        RenderCallbackManager.getInstance().setCallback(null);
    }
}
