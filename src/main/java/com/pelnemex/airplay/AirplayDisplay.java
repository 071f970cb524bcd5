/*
 * Bridges an AirPlay receiver's native server to app callbacks: static entry points take client
 * keys as byte arrays, decode them to strings and forward mirror video, audio and online playback
 * events to the callbacks AirplayManager holds. Startup publishes the service over mDNS on a
 * worker executor, falls back to a second publisher on failure, and starts the native server on
 * the port the publisher reports. ipList and mOnlinePlayMap decide which client may join and when
 * lifecycle callbacks fire. A single 2.5-second Timer, armed when online playback quits, later
 * ends that client's mirror session.
 */
package com.pelnemex.airplay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplayreceiver.AirplayManager;
import com.pelnemex.airplayreceiver.dns.JmdnsAirplayServer;
import com.pelnemex.airplayreceiver.dns.MdnsPublisher;
import com.pelnemex.airplayreceiver.log.AirplayLog;
import com.pelnemex.airplayreceiver.manager.ExecutorManager;
import com.pelnemex.airplayreceiver.service.AirPlayNDSService;
import com.pelnemex.airplayreceiver.utils.AirplayUtils;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AirplayDisplay {

	private static final String TAG = "AirplayDisplay";
    private static final int AirTurnsPort = 46666;
    /**
     * Port handed to both publishers and to stopMirrorAndReStart; nativeAirplayInit uses the port
     * a publisher reports back instead.
     */
    private static int AirPlayPort = 36666;
    /**
     * Admitted client keys, as decoded strings that must parse as a decimal long, because
     * DisconnectAirplayMirror receives Long.valueOf(key). An empty list means no session, which is
     * what gates the onAudioStart, onAudioQuit and onMirrorStart callbacks.
     */
    public static List<String> ipList = new ArrayList<>();
    /**
     * Keys currently in online playback. While a key is present, its mirror frames are dropped and
     * stopAirplayMirror leaves it alone. onlineVideoQuit removes the key.
     */
    public static Map<String, Boolean> mOnlinePlayMap = new HashMap<>();
    public static final int LOW_RESOLUTION_TYPE = 0;
    public static final int HIGH_RESOLUTION_TYPE = 1;
    public static final int AIRPLAY_ONLY_START_SERVICE = 0;
    public static final int AIRPLAY_RESET_SOCKET = 1;
    public static boolean bAutoClose = true;
    public static int count;
    /**
     * Set when onlineYoutubeInit arrives with type 1 and cleared by any other type. While set,
     * stopAirplayMirror returns without disconnecting anyone.
     */
    static boolean youtubePrepare;
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Kept so teardown can detach the same listener that startInit attached to the mDNS publisher.
     */
    private static MdnsPublisher.MdnsResultCallback registerCallback;
    /**
     * True only after nativeInit succeeded; stopMirrorAndReStart uses it to choose between
     * starting the service only and also resetting the socket.
     */
    private static boolean isSocketStart = false;
    /**
     * At most one pending timer: startTimer creates it only when this is null, and stopTimer
     * cancels it and clears it.
     */
    private static Timer timer;
    static Object lock = new Object();

    private AirplayDisplay() {}

    /**
     * Lazy singleton: the holder class is initialized, and the instance created, on the first
     * call.
     */
    public static AirplayDisplay getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {

        public static final AirplayDisplay INSTANCE = new AirplayDisplay();
    }

    static {
        // Runs when the class is initialized, so nativeInit and the other native methods are bound
        // before any of them is called.
        System.loadLibrary("wxairplayjni");
    }

    public static void airplayPictureDataBuffer(byte[] data, int buflen, byte[] ipData) {
        AirplayLog.log(TAG, "airplayPictureDataBuffer");
    }

    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, byte[] ip) {
        AirplayLog.log(TAG, "audioInit");

        int result = 0;
        String ipAdress=new String(ip);
        // The start callback fires only when no client key is admitted yet, i.e. for the first
        // session.
        if (AirplayManager.getInstance().getServiceCallback() != null && ipList.size() == 0) {
            AirplayManager.getInstance().getServiceCallback().onAudioStart(ipAdress);
        }
        if (AirplayManager.getInstance().getMirrorAudioCallback() != null) {
            result = AirplayManager.getInstance().getMirrorAudioCallback().audioInit(sampleRate,is16Bit,isStereo,desiredFrames,ipAdress);
        }

        // If both callbacks apply, this later one's return value replaces the mirror callback's
        // result.
        if (AirplayManager.getInstance().getAudioCallback() != null && AirPlayManager.getInstance().isMuteAudio()) {
            result = AirplayManager.getInstance().getAudioCallback().audioInit(sampleRate,is16Bit,isStereo,desiredFrames,ipAdress);
        }
        return result;
    }

    public static void audioQuit(byte[] ip) {
        AirplayLog.log(TAG, "audioQuit");
        String ipAdress=new String(ip);
        if (AirplayManager.getInstance().getAudioCallback() != null){
            AirplayManager.getInstance().getAudioCallback().audioQuit(ipAdress);
        }
        if (AirplayManager.getInstance().getMirrorAudioCallback() != null) {
            AirplayManager.getInstance().getMirrorAudioCallback().audioQuit(ipAdress);
        }
        // Runs after the audio callbacks have been told, and only when ipList is empty.
        if (AirplayManager.getInstance().getServiceCallback() != null && ipList.size() == 0) {
            AirplayManager.getInstance().getServiceCallback().onAudioQuit(ipAdress);
        }
    }

    //    AIR音频数据
    public static void audioWriteByteBuffer(byte[] data, byte[] ip) {
        String ipAdress=new String(ip);
        if (AirplayManager.getInstance().getAudioCallback() != null) {
            // Unless audio is muted, the audio callback gets its own copy, so it can keep the data
            // while the mirror callback receives the original array.
            byte[] buffer = AirPlayManager.getInstance().isMuteAudio() ? data : data.clone();
            AirplayManager.getInstance().getAudioCallback().audioWriteByteBuffer(buffer,ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorAudioCallback() != null) {
            AirplayManager.getInstance().getMirrorAudioCallback().audioWriteByteBuffer(data,ipAdress);
        }
    }

    public static void audioWriteShortBuffer(short[] data, byte[] ip) {
        String ipAdress=new String(ip);
        if (AirplayManager.getInstance().getAudioCallback() != null) {
            // Same copy rule as the byte variant: shared only when isMuteAudio() is true.
            short[] buffer = AirPlayManager.getInstance().isMuteAudio() ? data : data.clone();
            AirplayManager.getInstance().getAudioCallback().audioWriteShortBuffer(buffer,ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorAudioCallback() != null) {
            AirplayManager.getInstance().getMirrorAudioCallback().audioWriteShortBuffer(data,ipAdress);
        }

    }

    public static native int nativeInit(int isResetSocket, int port);

    static int mScreenWidth;
    static int mScreenHeight;

    /**
     * Drops every client and clears both tracking collections, but leaves the native server and
     * the publishers running.
     */
    public static void disconnectAirplay() {
        AirplayLog.log(TAG, "disconnectAirplay");
        // Each key must parse as a long; a key that does not makes Long.valueOf throw before the
        // lists are cleared.
        for (String ip : ipList) {
            DisconnectAirplayMirror(Long.valueOf(ip));
        }
        ipList.clear();
        mOnlinePlayMap.clear();
    }

    /**
     * Disconnects every client, then stops the native server, the discovery service and its
     * publishers, and both named executors.
     */
    public static void exitAirplayService() {
        AirplayLog.log(TAG, "exitAirplayService");
        for (String ip : ipList) {
            DisconnectAirplayMirror(Long.valueOf(ip));
        }
        ipList.clear();
        mOnlinePlayMap.clear();
        if (registerCallback != null) {
            MdnsPublisher.getInstance().removeListener(registerCallback);
        }
        stopAirplay();
        AirPlayNDSService.stopNDSService();
        MdnsPublisher.getInstance().stopServices();
        JmdnsAirplayServer.getInstance().stopService();
        ExecutorManager.getNamedExecutor("Airplay_Service").shutdown();
        ExecutorManager.getNamedExecutor("airPlayServer").shutdown();
    }


    /**
     * Stops only the native server; client lists, publishers and executors are untouched.
     */
    public static void exitSocket() {
                stopAirplay();
    }

    public static native void stopAirplay();

    public static native void DisconnectAirplayMirror(long clientId);

    public static int getMaxDeviceNumber() {
        // Always 1.
        return 1;
    }

    public static byte[] getCacheDir()
    {
        // Path returned as bytes in the platform default charset.
        return WxCastStorageUtil.CACHE_DIR.getBytes();
    }
	
    @Deprecated
    public static byte[] getLogPath() {
        return  WxCastStorageUtil.LOG_DIR.getBytes();
    }

    public static byte[] getMacAddress()
    {
        return  AirplayUtils.getInstance().getMacAddress().getBytes();
    }

    public static int getResolution(){
        return AirplayManager.getInstance().getStatus();
    }

    public static int getVideoCurTime(byte[] ip){
        String ipAdress=new String(ip);
        int curtime = 0;
        if (AirplayManager.getInstance().getMirrorOnlineCallback() != null) {
            curtime = AirplayManager.getInstance().getMirrorOnlineCallback().getVideoCurTime(ipAdress);
        }
        // The online callback wins while rendering is off. E.g. mirror returns 10 and online
        // returns 42 with isRender() false, giving 42; with isRender() true the result stays 10.
        if (AirplayManager.getInstance().getOnlineVideoCallback() != null && !AirPlayManager.getInstance().isRender()) {
            curtime = AirplayManager.getInstance().getOnlineVideoCallback().getVideoCurTime(ipAdress);
        }
        return curtime;
    }

    public static int getVideoTotalTime(byte[] ip){
        String ipAdress=new String(ip);
        int totaltime = 0;
        if (AirplayManager.getInstance().getMirrorOnlineCallback() != null) {
            totaltime = AirplayManager.getInstance().getMirrorOnlineCallback().getVideoTotalTime(ipAdress);
        }
        // Same precedence as getVideoCurTime: the online callback's value overrides the mirror one
        // unless rendering is on.
        if (AirplayManager.getInstance().getOnlineVideoCallback() != null && !AirPlayManager.getInstance().isRender()) {
            totaltime = AirplayManager.getInstance().getOnlineVideoCallback().getVideoTotalTime(ipAdress);
        }
        return totaltime;
    }

    public static int isAppForeground() {
        // Mapped to 1 or 0 so that the result is a plain int.
        return AirplayManager.getInstance().isForeground() ? 1 : 0;
    }

    public static int isPlaying(byte[] ip) {
        String ipAdress=new String(ip);
        int isplaying = 0;
        if (AirplayManager.getInstance().getMirrorOnlineCallback() != null) {
            isplaying = AirplayManager.getInstance().getMirrorOnlineCallback().isPlaying(ipAdress);
        }
        // Same precedence as getVideoCurTime.
        if (AirplayManager.getInstance().getOnlineVideoCallback() != null && !AirPlayManager.getInstance().isRender()) {
            isplaying = AirplayManager.getInstance().getOnlineVideoCallback().isPlaying(ipAdress);
        }
        return isplaying;
    }

    /**
     * 视频初始化
     */
    public static void videoInit(int videoWidth, int videoHeight, int orientation, byte[] ip) {

        // 忽略1080x1920的视频初始化
        if (videoWidth == 1080 && videoHeight == 1920){
            // A 1080x1920 init is ignored before anything else, so it neither cancels a pending
            // timer nor admits the client.
            return;
        }else{
            // Cancels a pending auto-stop from onlineVideoQuit, because mirror video is starting
            // again.
            stopTimer();
        }
        String ipAdress=new String(ip);
        // Checked before this key is added, so the start callbacks fire only for the first
        // session, while ipList is still empty.
        if (ipList.size() == 0) {
            if (AirplayManager.getInstance().getServiceCallback() != null) {
                AirplayManager.getInstance().getServiceCallback().onMirrorStart(ipAdress);
            }
            if (AirplayManager.getInstance().getDeviceStatusCallback() != null) {
                AirplayManager.getInstance().getDeviceStatusCallback().onMirrorStart(ipAdress);
            }
        }

        AirplayLog.log(TAG, "videoInit" + " ip: "+ipAdress+"videoW:" + videoWidth + "videoH:" + videoHeight);

        // 用于区分不同设备的播放,数量
        if (!ipList.contains(ipAdress)) {
            // A new key is turned away and disconnected when another client is already admitted
            // and the manager is not ready; an existing key skips this check.
            if (ipList.size() > 0 && !AirplayManager.getInstance().isReady()) {
                DisconnectAirplayMirror(Long.valueOf(ipAdress));
                return;
            }
            ipList.add(ipAdress);
        }


        // The mirror callback is told only while rendering is on; the plain video callback is told
        // always.
        if (AirplayManager.getInstance().getMirrorVideoCallback() != null && AirPlayManager.getInstance().isRender()) {
            AirplayManager.getInstance().getMirrorVideoCallback().videoInit(videoWidth,videoHeight,ipAdress);
        }

        if (AirplayManager.getInstance().getVideoCallback() != null) {
            AirplayManager.getInstance().getVideoCallback().videoInit(videoWidth,videoHeight,ipAdress);
        }

    }

    /**
     * 视频播放停止
     */
    public static void videoQuit(byte[] ip) {

        AirplayLog.log(TAG, "videoQuit");
        String ipAdress=new String(ip);
        if (AirplayManager.getInstance().getVideoCallback() != null) {
            AirplayManager.getInstance().getVideoCallback().videoQuit(ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorVideoCallback() != null) {
            AirplayManager.getInstance().getMirrorVideoCallback().videoQuit(ipAdress);
        }
    }

    /**
     * @param frame 图片帧
     */
    public static void videoWriteByteBuffer(byte[] frame, int len, byte[] ip) {
        String ipAdress=new String(ip);

        // Mirror frames for a client in online playback are discarded.
        if(mOnlinePlayMap.containsKey(ipAdress)){
            return;
        }

        if (AirplayManager.getInstance().getVideoCallback() != null) {
            // While rendering is on, the video callback gets a copy and the mirror callback keeps
            // the original array.
            byte[] buffer = AirPlayManager.getInstance().isRender() ? frame.clone() : frame;
            AirplayManager.getInstance().getVideoCallback().videoWriteByteBuffer(buffer, ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorVideoCallback() != null) {
            AirplayManager.getInstance().getMirrorVideoCallback().videoWriteByteBuffer(frame, ipAdress);
        }
    }

    public static void onlineVideoInit(byte[] url, byte[] ip, int videoCurtime, byte[] clientId) {
        // Any mirror video for this client is ended first. The client key comes from clientId, not
        // from ip.
        videoQuit(clientId);
        AirplayLog.log(TAG, "onlineVideoInit");

        String ipAdress=new String(clientId);

        // Marked before the admission check, so a rejected client still stays in the online map.
        mOnlinePlayMap.put(ipAdress,true);
        // Cancels any pending auto-stop, since this client is starting online playback.
        stopTimer();
        // 用于区分不同设备的在线播放,数量
        if (!ipList.contains(ipAdress)) {
            // Same admission rule as videoInit. Unlike videoInit, the start callbacks fire for
            // each newly admitted key, not only the first.
            if (ipList.size() > 0 && !AirplayManager.getInstance().isReady()) {
                DisconnectAirplayMirror(Long.valueOf(ipAdress));
                return;
            }
            ipList.add(ipAdress);
            if (AirplayManager.getInstance().getServiceCallback() != null) {
                AirplayManager.getInstance().getServiceCallback().onMirrorStart(ipAdress);
            }
            if (AirplayManager.getInstance().getDeviceStatusCallback() != null) {
                AirplayManager.getInstance().getDeviceStatusCallback().onMirrorStart(ipAdress);
            }
        }
        final String data=new String(url);

        if (AirplayManager.getInstance().getOnlineVideoCallback() != null) {
            AirplayManager.getInstance().getOnlineVideoCallback().onlineVideoInit(data,ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorOnlineCallback() != null) {
            AirplayManager.getInstance().getMirrorOnlineCallback().onlineVideoInit(data,ipAdress);
        }

    }

    public static void onlineYoutubeInit(byte[] videoUrl, byte[] audioUrl, int videoCurtime, byte[] clientId, int type) {
        // Type 1 only records the prepare flag and returns: no quit, no admission and no
        // callbacks.
        if(type == 1){
            youtubePrepare = true;
            AirplayLog.log(TAG, "onlineYoutubeInit youtubePrepare true");
            return;
        }else{
            youtubePrepare = false;

        }
        // Ends any mirror video for this key before online playback begins.
        videoQuit(clientId);
        AirplayLog.log(TAG, "onlineYoutubeInit");
        String ipAdress=new String(clientId);

        mOnlinePlayMap.put(ipAdress,true);
        stopTimer();
        // 用于区分不同设备的在线播放,数量
        if (!ipList.contains(ipAdress)) {
            // Same admission rule and callbacks as onlineVideoInit.
            if (ipList.size() > 0 && !AirplayManager.getInstance().isReady()) {
                DisconnectAirplayMirror(Long.valueOf(ipAdress));
                return;
            }
            ipList.add(ipAdress);
            if (AirplayManager.getInstance().getServiceCallback() != null) {
                AirplayManager.getInstance().getServiceCallback().onMirrorStart(ipAdress);
            }
            if (AirplayManager.getInstance().getDeviceStatusCallback() != null) {
                AirplayManager.getInstance().getDeviceStatusCallback().onMirrorStart(ipAdress);
            }
        }
        // As in onlineVideoInit, the client key comes from clientId, and a rejected client returns
        // before any URL is decoded.
        final String videoUrlT=new String(videoUrl);
        final String audioUrlT=new String(audioUrl);
        AirplayLog.log(TAG, "onlineYoutubeInit videoUrl:"+videoUrlT +"\n"+"audioUrl:"+audioUrlT);

        if (AirplayManager.getInstance().getOnlineVideoCallback() != null) {
            AirplayManager.getInstance().getOnlineVideoCallback().onlineVideoInit(videoUrlT,ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorOnlineCallback() !=null){
            AirplayManager.getInstance().getMirrorOnlineCallback().onlineVideoInit(videoUrlT,ipAdress);
        }

        // The mirror online callback receives both URLs, the video one above and the audio one
        // here; the plain online callback receives the video URL only.
        if (AirplayManager.getInstance().getMirrorOnlineCallback() !=null){
            AirplayManager.getInstance().getMirrorOnlineCallback().onlineAudioInit(audioUrlT,ipAdress);
        }
    }

    public static void onlineVideoSetPlayState(int bPlay, byte[] ip) {
        AirplayLog.log(TAG, "onlineVideoSetPlayState state:"+bPlay);
        String ipAdress=new String(ip);

        if (AirplayManager.getInstance().getOnlineVideoCallback() != null) {
            AirplayManager.getInstance().getOnlineVideoCallback().onlineVideoSetPlayState(bPlay,ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorOnlineCallback() !=null){
            AirplayManager.getInstance().getMirrorOnlineCallback().onlineVideoSetPlayState(bPlay,ipAdress);
        }
    }

    public static void onlineVideoQuit(byte[] ip) {
        String ipAdress=new String(ip);

        // Removing the key first lets the timer's later stopAirplayMirror call disconnect this
        // client instead of skipping it.
        if(mOnlinePlayMap.containsKey(ipAdress)){
            mOnlinePlayMap.remove(ipAdress);
        }

        if (AirplayManager.getInstance().getOnlineVideoCallback() !=null){
            AirplayManager.getInstance().getOnlineVideoCallback().onlineVideoQuit(ipAdress);
        }
        if (AirplayManager.getInstance().getMirrorOnlineCallback() !=null){
            AirplayManager.getInstance().getMirrorOnlineCallback().onlineVideoQuit(ipAdress);
        }
        AirplayLog.log(TAG, "onlineVideoQuit ip:"+ipAdress);
        // After 2500 ms without a new video start, stopAirplayMirror(ip) runs. If a timer is
        // already pending, no second one is set and this ip gets no auto-stop of its own.
        startTimer(ip);
    }

    public static void onlineVideoSeekTo(int time, byte[] ip) {
        String ipAdress=new String(ip);

        if (AirplayManager.getInstance().getOnlineVideoCallback() != null) {
            AirplayManager.getInstance().getOnlineVideoCallback().onlineVideoSeekTo(time,ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorOnlineCallback() !=null){
            AirplayManager.getInstance().getMirrorOnlineCallback().onlineVideoSeekTo(time,ipAdress);
        }
    }

    public static void setAudioVolume(float volume, byte[] ip) {
        String ipAdress=new String(ip);
        if (AirplayManager.getInstance().getAudioCallback() != null) {
            AirplayManager.getInstance().getAudioCallback().setAudioVolume(volume,ipAdress);
        }

        if (AirplayManager.getInstance().getMirrorAudioCallback() != null) {
            AirplayManager.getInstance().getMirrorAudioCallback().setAudioVolume(volume,ipAdress);
        }
    }

    /**
     * Resets the counter and then runs the same startup as startInit.
     */
    public void startNDSService(){
        count = 0;
        AirplayLog.log(TAG, "startNDSService");
        startInit();
    }

    public static void startInit() {
        AirplayLog.log(TAG, "startInit");
        // Work runs on the named executor; any Exception or Error is printed and swallowed, so a
        // failed start reports nothing to the service callback here.
        ExecutorManager.getNamedExecutor("Airplay_Service").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    registerCallback = new MdnsPublisher.MdnsResultCallback() {
                        @Override
                        public void success(int port) {
                            // The native server starts on the port the publisher reports, not
                            // necessarily AirPlayPort.
                            nativeAirplayInit(port);
                        }

                        @Override
                        public void fail(int port) {
                            WXCastLog.d(TAG, "fail startJmdnsDiscoverServer");
                            startJmdnsDiscoverServer();
                        }
                    };
                    startDiscoverServer(registerCallback);
                    WXCastLog.d(TAG, "开启AirPlay");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static void startDiscoverServer(MdnsPublisher.MdnsResultCallback registerCallback) {
        MdnsPublisher mdnsPublisher = MdnsPublisher.getInstance();
        mdnsPublisher.init(AirplayManager.getInstance().getContext());
        mdnsPublisher.setPort(AirPlayPort);
        mdnsPublisher.addListener(registerCallback);
        // The publisher runs as a task on the second executor and reports through the listener
        // added above.
        ExecutorManager.getNamedExecutor("airPlayServer").execute(mdnsPublisher);
    }
    private static void startJmdnsDiscoverServer() {
        JmdnsAirplayServer jmdnsAirplayServer = JmdnsAirplayServer.getInstance();
        jmdnsAirplayServer.initNsdManager(AirplayManager.getInstance().getContext());
        jmdnsAirplayServer.setPort(AirPlayPort);
        jmdnsAirplayServer.addCallback(new JmdnsAirplayServer.ServiceRegisterCallback() {
            @Override
            public void fail(int port) {
                WXCastLog.d(TAG, "开启AirPlay发现服务失败");
                if (AirplayManager.getInstance().getServiceCallback() != null) {
                    AirplayManager.getInstance().getServiceCallback().onOpenFail();
                }
                // Marks the socket as not started, so stopMirrorAndReStart will ask for a socket
                // reset.
                isSocketStart = false;
            }

            @Override
            public void success(int port) {
                WXCastLog.d(TAG, "开启AirPlay发现服务成功");
                nativeAirplayInit(port);
            }
        });
        ExecutorManager.getNamedExecutor("airPlayServer").execute(jmdnsAirplayServer);
    }


    private static void nativeAirplayInit(int port) {
        WXCastLog.e(TAG, "registerCallback success " + port);
        // Always asks for a socket reset; a non-zero result counts as failure.
        int result = nativeInit(AIRPLAY_RESET_SOCKET,port);
        WXCastLog.e("nativeInit：", "result " + result);
        // On failure, both publishers and the native server are stopped so that no advertised
        // service is left without a server behind it.
        if (result != 0) {
            MdnsPublisher.getInstance().stopServices();
            JmdnsAirplayServer.getInstance().stopService();
            stopAirplay();
            if (AirplayManager.getInstance().getServiceCallback() != null) {
                AirplayManager.getInstance().getServiceCallback().onOpenFail();
            }
        } else {
            isSocketStart = true;
            if (AirplayManager.getInstance().getServiceCallback() != null) {
                AirplayManager.getInstance().getServiceCallback().onOpenSuccess();
            }
            WXCastLog.d(TAG, "开启AirPlay成功");

        }
    }

    /**
     * Same teardown as exitAirplayService except that the NDS service keeps running, followed by a
     * delayed fresh start.
     */
    public static void restartAirplayService() {
        AirplayLog.log(TAG, "restartAirplayService");

        for (String ip : ipList) {
            DisconnectAirplayMirror(Long.valueOf(ip));
        }
        ipList.clear();
        mOnlinePlayMap.clear();
        if (registerCallback != null) {
            MdnsPublisher.getInstance().removeListener(registerCallback);
        }
        stopAirplay();
        MdnsPublisher.getInstance().stopServices();
        JmdnsAirplayServer.getInstance().stopService();
        ExecutorManager.getNamedExecutor("Airplay_Service").shutdown();
        ExecutorManager.getNamedExecutor("airPlayServer").shutdown();
        // After 200 ms on the main thread, the flag is reset and startup begins again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isSocketStart = false;
                startInit();
            }
        }, 200);
    }
    public static void stopMirrorAndReStart() {
        // A running socket is reused (mode 0); otherwise it is reset (mode 1). E.g. after a failed
        // open, isSocketStart is false, so mode 1 is sent.
        int isResetSocket = isSocketStart ? AIRPLAY_ONLY_START_SERVICE : AIRPLAY_RESET_SOCKET;
        nativeInit(isResetSocket, AirPlayPort);
    }
    /**
     * Ends one client's mirror session. It is skipped while YouTube playback is being prepared or
     * while the key is still in online playback.
     */
    public static void stopAirplayMirror(byte[] ip){
        String ipAdress=new String(ip);
        AirplayLog.log(TAG, "stopAirplayMirror ip:"+ipAdress);

        if(youtubePrepare){
            AirplayLog.log(TAG, "stopAirplayMirror youtubePrepare return");
            return;
        }
        if(mOnlinePlayMap.containsKey(ipAdress)){
            return;
        }

        // Keys not in ipList are ignored, so a repeated stop for the same key fires the stop
        // callbacks only once.
        if (ipList.contains(ipAdress)){
            DisconnectAirplayMirror(Long.valueOf(ipAdress));
            ipList.remove(ipAdress);
            if (AirplayManager.getInstance().getServiceCallback() != null) {
                AirplayManager.getInstance().getServiceCallback().onMirrorStop(ipAdress);
            }
            if (AirplayManager.getInstance().getDeviceStatusCallback() != null) {
                AirplayManager.getInstance().getDeviceStatusCallback().onMirrorStop(ipAdress);
            }
        }
    }
    private static void startTimer(byte[] ip) {
        AirplayLog.log(TAG, "startTimer");

        if (timer == null) {
            AirplayLog.log(TAG, "start timer suc!");
            timer = new Timer();
            // The task runs on the Timer's own background thread after 2500 ms. The field is not
            // cleared there, so only stopTimer allows a later timer to be armed.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stopAirplayMirror(ip);
                }
            }, 2500);
        }
    }


    private static void stopTimer() {
        AirplayLog.log(TAG, "stopTimer");

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void reportAirplayLog(byte[] msg, int len) {
        // Only the first len bytes are decoded, using the platform default charset.
        Log.e("AirPlayJni", "reportAirplayLog:" + new String(msg, 0, len));
    }
}
