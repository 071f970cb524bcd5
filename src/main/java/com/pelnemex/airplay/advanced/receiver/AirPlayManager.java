/*
 * Bridges receiver events to the screen and speakers: initReceiver registers this singleton as the
 * API's service, mirror video, online and audio callback. Service events fan out to every
 * registered AirplayCallBack, while media events are routed by remote IP to the matching
 * AirplayMirrorLayout in AirplayMirrorManager's device map, or to AudioMirrorManager for PCM
 * audio. The render flag gates online video and muteAudio gates audio; both are plain fields read
 * on whichever thread delivers an event. Mirrored and online video starts block until init has
 * supplied an Activity. mHandler runs on the main looper and is passed to the mirror manager,
 * which posts layout creation and removal onto it.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplayreceiver.api.AirplayReceiverApi;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.decoder.audio.AudioMirrorManager;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirPlayManager implements AirplayServiceCallback, VideoChannelCallback, OnlineVideoChannelCallback, AudioChannelCallback {
    private volatile static AirPlayManager instance;
    private Activity mActivity;
    /**
     * Set by initView and cleared by initialize; kept here alongside the copy held by
     * AirplayMirrorManager.
     */
    AirplayViewCallback airplayViewCallback;
    private Context context;
    /**
     * Starts true, so online video plays until enableRender(false) is called.
     */
    private boolean render = true;
    /**
     * Bound to the main looper so that the layout work AirplayMirrorManager posts through it runs
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
    };
    private boolean portrait = false;
    /**
     * Listeners are called in registration order. A dispatch runs over a snapshot, so listeners
     * may be added or removed from any thread, or from inside a callback, meanwhile.
     */
    public List<AirplayCallBack> airplayCallBacks = new CopyOnWriteArrayList<>();
    private boolean softDecode;
    private boolean muteAudio;

    private AirPlayManager() {
    }

    public static AirPlayManager getInstance() {
        if (instance == null) {
            synchronized (AirPlayManager.class) {
                if (instance == null) {
                    instance = new AirPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the Activity, so after this the video start paths wait in waitActivityInit until init
     * supplies a new one.
     */
    public void initialize() {
        mActivity = null;
        airplayViewCallback = null;
    }

    public void init(Activity activity) {
        initialize();
        this.mActivity = activity;
    }

    /**
     * The DNS service is prepared only when not ready, but all four callbacks are re-registered on
     * every call.
     */
    public void initReceiver(Context context) {
        this.context = context;
        if (!AirplayReceiverApi.getInstance().isDnsReady()) {
            AirplayReceiverApi.getInstance().prepareNdsService();
        }
        AirplayReceiverApi.getInstance().setServiceCallback(AirPlayManager.this);
        AirplayReceiverApi.getInstance().setMirrorVideoCallback(AirPlayManager.this);
        AirplayReceiverApi.getInstance().setMirrorOnlineCallback(AirPlayManager.this);
        AirplayReceiverApi.getInstance().setMirrorAudioCallback(AirPlayManager.this);
    }

    public void initView(AirplayViewCallback callback) {
        this.airplayViewCallback = callback;
        AirplayMirrorManager.getInstance().init(mActivity, callback);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void addAirplayCallBack(AirplayCallBack callBack) {
        airplayCallBacks.add(callBack);
    }

    public void removeAirplayCallBack(AirplayCallBack callBack) {
        airplayCallBacks.remove(callBack);
    }

    public void clearAirplayCallBack() {
        airplayCallBacks.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect dispatch.
     */
    public List<AirplayCallBack> getAirplayCallBacks() {
        return airplayCallBacks;
    }

    public void stopAirplay() {
        AirplayReceiverApi.getInstance().exitService();
    }

    /**
     * Polls every 100 ms with no timeout; an interrupt is printed and swallowed, so the receiver
     * thread that called in stays blocked until init sets an Activity.
     */
    private void waitActivityInit() {
        while (mActivity == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    public void restartAirplay() {
        AirplayReceiverApi.getInstance().restartService();
    }

    public void onConfigurationChanged() {
        // For every connected device, the surface layout is recomputed before the surface is
        // reset.
        for (AirplayMirrorLayout mirrorLayout : AirplayMirrorManager.getInstance().getDeviceMap().values()) {
            mirrorLayout.changeSurfaceLayoutToSuit();
            mirrorLayout.resetSurface();
        }
    }

    public void enableRender(boolean render) {
        this.render = render;
    }


    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public boolean isRender() {
        return render;
    }

    public boolean isSoftDecode() {
        return softDecode;
    }

    public void setSoftDecode(boolean softDecode) {
        this.softDecode = softDecode;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }


    @Override
    public void onOpenSuccess() {
        // Iterates a snapshot of the copy-on-write list, so a listener that removes itself here
        // does not disturb this loop.
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onOpenSuccess();
        }
    }

    @Override
    public void onOpenFail() {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onOpenFail();
        }
    }

    @Override
    public void onMirrorStart(String ip) {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onMirrorStart(ip);
        }

    }

    @Override
    public void onMirrorStop(String ip) {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onMirrorStop(ip);
        }
        // Listeners hear about the stop first; the layout's removal and release are then posted to
        // the main-thread handler and happen after this returns.
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(ip)) {
            AirplayMirrorManager.getInstance().removeDevice(ip, mHandler);
        }
    }

    @Override
    public void onAudioStart(String ip) {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onAudioStart(ip);
        }
    }

    @Override
    public void onAudioQuit(String ip) {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onAudioQuit(ip);
        }
    }

    @Override
    public void onWaitTimeOut() {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onWaitTimeOut();
        }
    }

    @Override
    public void videoInit(int width, int height, String remoteIP) {
        // Waits for an Activity, then creates a layout only for a new IP; addDevice blocks until
        // that layout's surface is available, so the following lookup finds it.
        waitActivityInit();
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            AirplayMirrorManager.getInstance().addDevice(remoteIP, mHandler);
        }
        // Render errors and format changes reported by the decoder are not acted on here.
        AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).videoInit(width, height, new AirplayDecoderCallback() {
            @Override
            public void onRenderError() {
            }

            @Override
            public void resetFormat(int width, int height) {
            }

        });
    }

    /**
     * Static, so writes from every sender are serialised through this one lock, one buffer at a
     * time.
     */
    static Object lock = new Object();

    @Override
    public void videoWriteByteBuffer(byte[] buffer, String remoteIP) {
        synchronized (lock) {
            if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
                // The whole array is written, its length taken as the byte count; buffers for an
                // unknown IP are dropped.
                AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).videoWriteByteBuffer(buffer, buffer.length);
            }
        }
    }

    @Override
    public void videoQuit(String remoteIP) {
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            // Only video decoding stops here; the layout stays in the map until onMirrorStop
            // removes it.
            AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).videoQuit();
        }
    }

    @Override
    public int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, String remoteIP) {
        // The value AudioMirrorManager returns is passed back to the receiver unchanged.
        return AudioMirrorManager.getInstance().addAudio(sampleRate, is16Bit, isStereo, desiredFrames, remoteIP);
    }

    @Override
    public void audioWriteShortBuffer(short[] buffer, String remoteIP) {
        // Muted buffers are discarded, not held, so unmuting resumes with later buffers only.
        if (muteAudio) {
            return;
        }
        AudioMirrorManager.getInstance().audioWriteShortBuffer(buffer, remoteIP);
    }

    @Override
    public void audioWriteByteBuffer(byte[] buffer, String remoteIP) {
        if (muteAudio) {
            return;
        }
        AudioMirrorManager.getInstance().audioWriteByteBuffer(buffer, remoteIP);
    }

    @Override
    public void audioQuit(String remoteIP) {
        AudioMirrorManager.getInstance().removeAudio(remoteIP);
    }

    @Override
    public void onlineVideoInit(String url, String remoteIP) {
        // With rendering off no layout is made, and the seek, play-state and quit calls below are
        // ignored as well.
        if (!render) {
            return;
        }
        waitActivityInit();
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            AirplayMirrorManager.getInstance().addDevice(remoteIP, mHandler);
        }
        AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).onlineVideoInit(url);
    }

    @Override
    public void onlineVideoSeekTo(int ms, String remoteIP) {
        if (!render) {
            return;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).onlineVideoSeekTo(ms);
        }
    }

    @Override
    public void onlineVideoSetPlayState(int state, String remoteIP) {
        if (!render) {
            return;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).onlineVideoSetPlayState(state);
        }
    }

    @Override
    public void onlineVideoQuit(String remoteIP) {
        if (!render) {
            return;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).onlineVideoQuit();
        }
    }

    @Override
    public void onlineAudioInit(String url, String remoteIP) {
        // Online audio is gated by mute rather than render, and it creates a layout without
        // waiting for an Activity.
        if (muteAudio) {
            return;
        }
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            AirplayMirrorManager.getInstance().addDevice(remoteIP, mHandler);
        }
        AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).onlineAudioInit(url);
    }

    @Override
    public int getVideoCurTime(String remoteIP) {
        // Returns 0 both when rendering is off and when no layout exists for the IP, so a 0 does
        // not tell these cases apart.
        if (!render) {
            return 0;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            return AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).getVideoCurTime();
        }
        return 0;
    }

    @Override
    public int getVideoTotalTime(String remoteIP) {
        if (!render) {
            return 0;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            return AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).getVideoTotalTime();
        }
        return 0;
    }

    @Override
    public int isPlaying(String remoteIP) {
        // Reports the layout's int playing state, and 0 when rendering is off or the IP is
        // unknown.
        if (!render) {
            return 0;
        }
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(remoteIP)) {
            return AirplayMirrorManager.getInstance().getDeviceMap().get(remoteIP).isPlaying();
        }
        return 0;
    }

    @Override
    public void setAudioVolume(float volume, String remoteIP) {
        // A volume set while muted is dropped, not applied later on unmute.
        if (muteAudio) {
            return;
        }
        AudioMirrorManager.getInstance().setAudioVolume(volume, remoteIP);
    }


    public void releasePlayer() {
        // Layouts go first, which also clears the mirror manager's Activity; audio tracks follow,
        // then this manager's Activity and view callback, and last the receiver connection.
        AirplayMirrorManager.getInstance().removeAllDevices(mHandler);
        AudioMirrorManager.getInstance().removeAllAudio();
        // getInstance returns this same object, so this clears this manager's own fields.
        getInstance().initialize();
        disconnectAirplay();
    }


    public static void disconnectAirplay() {
        AirplayReceiverApi.getInstance().disconnectAirplay();
    }
}
