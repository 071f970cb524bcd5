/*
 * Captures the screen through a MediaProjection into a virtual display, encodes it to H.264
 * (video/avc) with a hardware MediaCodec, and broadcasts the output to socket clients. Output goes
 * out in chunks of at most 10240 bytes, each with a 4-byte header. onStartCommand obtains the
 * projection only while the static field is null, then startCapture queues setupVirtualDisplay on
 * the castScreen executor. That task configures the encoder, points the virtual display at the
 * codec's input surface or at a GlRecorder surface, and blocks until capture ends. Output is
 * drained by the drainEncoder polling loop or, with the GL recorder, by its onTick callback into
 * drainOutputBuffer; both paths feed handleOutputBuffer and sendPacket. A rotation, caught after a
 * buffer's last chunk or through the CallbackRegistry listener, tears the session down and
 * restarts it with width and height set for the new orientation.
 */
package com.pelnemex.mirrorcast.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.castinterface.EncodeTimeListener;
import com.pelnemex.mirrorcast.facade.ForegroundNotifier;
import com.pelnemex.mirrorcast.glec.GlRecorder;
import com.pelnemex.mirrorcast.manager.CallbackRegistry;
import com.pelnemex.mirrorcast.manager.SettingManager;
import com.pelnemex.mirrorcast.receiver.ScreenReceiver;
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager;
import com.pelnemex.mirrorcast.screencast.mirror.ResolutionCalculator;
import com.pelnemex.mirrorcast.screencast.servlet.ClientSessionRegistry;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.util.FrameRateUtil;
import com.pelnemex.mirrorcast.util.HardwareCodecUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CastScreenService extends Service {
    private static final String TAG = "CastScreenService";
    /**
     * The process id, read when the class loads, is also used as the foreground notification id in
     * startForegroundNotification.
     */
    public static final int servicePid = Process.myPid();
    /**
     * Static so it outlives a service instance: onStartCommand asks for a new projection only
     * while this is null, and only stopProjection clears it.
     */
    private static MediaProjection mediaProjection;
    /**
     * When set, sendPacket reports to it how many milliseconds each chunk's copy and broadcast
     * took.
     */
    static EncodeTimeListener encodeTimeListener;

    private VirtualDisplay virtualDisplay;
    private MediaCodec videoCodec;
    MediaFormat videoFormat;
    private Surface inputSurface;

    private int width;
    private int height;
    /**
     * Last rotation sent to clients; sendPacket compares it with the display's current rotation to
     * detect a turn.
     */
    int rotation;

    /**
     * Starts true; startCapture clears it and onDestroy sets it again, which ends the drainEncoder
     * loop.
     */
    boolean stopped = true;
    ScreenReceiver screenReceiver;

    /**
     * Registered in onCreate and removed in onDestroy; each event restarts the encoder at the
     * display's current rotation.
     */
    private CallbackRegistry.Listener rotationListener = new CallbackRegistry.Listener() {
        @Override
        public void onEvent() {
            // Reads the display, so a turn that no packet has caught yet is taken now.
            rotation = MirrorCastApplication.getDisplayRotation();
            resizeForRotation(rotation);
        }
    };

    private GlRecorder glEncoder;
    /**
     * Read from settings in configureEncoder; it chooses whether the display feeds the codec
     * directly or through GlRecorder, and which of the two drain paths runs.
     */
    boolean useGlEncoder;

    /**
     * Runs on the castScreen executor and holds that thread for the whole session, because the
     * render loop or drain loop is called inline.
     */
    private void setupVirtualDisplay() {
        // Clients get the native screen size first and then the encoded size, both before the
        // encoder is created.
        MirrorSocketServlet.sendMessage("cmd-OriginalResolution-Resp:" + MirrorCastApplication.screenWidth + "_" + MirrorCastApplication.screenHeight);
        MirrorSocketServlet.sendMessage("cmd-Resolution-Resp:" + width + "_" + height);
        try {
            // 创建硬编mVideoCodec；
            configureEncoder();

            Surface surface;
            // On the GL path the display renders into GlRecorder's surface, and GlRecorder was
            // given the codec's input surface to draw into; otherwise the display writes straight
            // into the codec.
            if (useGlEncoder) {
                surface = glEncoder.getSurface();
            } else {
                surface = inputSurface;
            }
            // 创建virtualDisplay；
            virtualDisplay = mediaProjection.createVirtualDisplay("CastScreenService-display", width, height, MirrorCastApplication.screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, surface, null, null);
            WXCastLog.d(TAG, "Display:" + virtualDisplay);

            // 开始循环渲染
            if (useGlEncoder) {
                // Either call blocks until capture ends, so the finally block releases codec,
                // display and receiver only once the session is over or setup has thrown.
                glEncoder.renderLoop();
            } else {
                drainEncoder();
            }
        } catch (IOException e) {
            //编码失败通知
            MirrorSocketServlet.notifyEncodeFail();
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure is only printed; the finally block still releases resources.
            e.printStackTrace();
        } finally {
            releaseResources();
        }
    }

    /**
     * From Android 8.0 a service launched with startForegroundService has to call startForeground
     * soon after, so onStartCommand calls this only on those versions.
     */
    private void startForegroundNotification() {
        // 兼容安卓8.0，start the service
        startForeground(servicePid, ForegroundNotifier.getInstance().createNotification().notification);
    }

    /**
     * Per-second statistics kept by handleOutputBuffer: frames and bytes are counted until at
     * least 1000 ms have passed since lastSampleTime, then logged and reset.
     */
    int frameCount;
    long bytesSent;
    long lastSampleTime;

    /**
     * Splits one encoded output buffer into chunks and sends each through sendPacket; the buffer
     * index stays owned by the caller, which releases it afterwards.
     */
    private void handleOutputBuffer(int index) {
        frameCount++;
        // A zero lastSampleTime means no window has started, so the first buffer opens one.
        if (lastSampleTime == 0) {
            lastSampleTime = System.currentTimeMillis();
        }

        // Must be read before the caller calls releaseOutputBuffer; each get below advances this
        // ByteBuffer's position.
        ByteBuffer encodedData = videoCodec.getOutputBuffer(index);
        //判断ByteBuffer是否为空
        if (encodedData != null) {
            try {
                //获取装载H264数据的byte数组的长度
                int length = encodedData.remaining();
                bytesSent += length;
                // Example: 30 buffers of 20,000 bytes within one second log 30 frames and about
                // 585.9k (600,000 / 1024) before both counters reset.
                if (System.currentTimeMillis() - lastSampleTime >= 1000) {
                    lastSampleTime = System.currentTimeMillis();
                    Log.d("onScreenInfo", "sendFrame " + frameCount);
                    Log.d(TAG, "sendBiteRate :" + bytesSent / 1024F + "k");
                    bytesSent = 0;
                    frameCount = 0;
                }
                if (logCount < 10) {
                    logCount++;
                    WXCastLog.d(TAG, "sendVideo data " + length);
                }
                // 将数据切成10kb左右的小包
                int maxChunkSize = 10240;
                // Example: a 25,000-byte buffer goes out as 10240 and 10240 bytes with the middle
                // header, then 4520 bytes marked as the end; a buffer of 10240 bytes or less is a
                // single end chunk.
                while (length > 0) {
                    byte[] bytes;
                    //末尾包
                    boolean endPkt = true;
                    //创建一个长度为maxBits的空byte数组
                    if (length > maxChunkSize) {
                        bytes = new byte[maxChunkSize];
                        endPkt = false;
                    } else {
                        bytes = new byte[length];
                    }
                    //从encodedData取出bytes.length个字节的数据，写入bytes
                    encodedData.get(bytes, 0, bytes.length);
                    //发送bytes
                    sendPacket(bytes, endPkt);

                    //剩余的装载H264数据的byte数组的长度
                    length -= bytes.length;
                }
            } catch (Exception e) {
                // An exception drops only the rest of this buffer; the caller still releases the
                // index.
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据分辨率创建硬编容器；
     *
     * @throws IOException
     */
    private void configureEncoder() throws IOException {
        // Uses the current width and height, so resizeForRotation must set them before capture
        // restarts; the maximum size keys repeat the same values.
        videoFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        WXCastLog.d(TAG, "created video mHeight: " + height + "mWidth: " + width);
        videoFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, height);
        videoFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, width);
        // COLOR_FormatSurface makes the codec take frames from the Surface returned by
        // createInputSurface instead of from input buffers.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // 码率控制
        int bitrateMode = HardwareCodecUtil.toBitrateMode(SettingManager.getInstance().getCastModel());
        videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);
        // The cast bit setting is scaled by 500000, so a setting of 4 gives 2,000,000 bits per
        // second.
        int bitrate = (int) (SettingManager.getInstance().getCastBit() * 500000);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, SettingManager.getInstance().getCastFps());
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, SettingManager.getInstance().getIFrameInterval());

        WXCastLog.d(TAG, "created video format: " + videoFormat);
        // The FPS in this log line comes from FrameRateUtil, while the format above uses the cast
        // FPS setting.
        WXCastLog.d(TAG, "prepareEncoder" +
                " quality:" + SettingManager.getInstance().getCastQuality()
                + "bit:" + bitrate
                + "width:" + width
                + "height:" + height
                + "FPS:" + FrameRateUtil.getFrameRate()
                + "iFrame:" + SettingManager.getInstance().getIFrameInterval());
        videoCodec = MediaCodec.createEncoderByType("video/avc");
        // Profile and level are added after the codec is created but before configure, which is
        // when the format is applied.
        videoFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        videoFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel13);

        videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        WXCastLog.d(TAG, "硬编码配置正常！");

        // MediaCodec allows createInputSurface only after configure and before start, so this has
        // to stay between those two calls.
        inputSurface = videoCodec.createInputSurface();
        WXCastLog.d(TAG, "created mVideoCodec: " + SettingManager.getInstance().getCastFps());
        //use new Encode
        useGlEncoder = SettingManager.getInstance().isNewDecodeEnabled();
        if (useGlEncoder) {
            // The GL recorder draws into the codec's input surface at the cast FPS; each onTick
            // drains at most one output buffer, and onFrame ignores the bitmaps it is handed.
            glEncoder = new GlRecorder(inputSurface, width, height, SettingManager.getInstance().getCastFps());
            glEncoder.setCallback(new GlRecorder.FrameCallback() {
                @Override
                public void onTick() {
                    drainOutputBuffer();
                }

                @Override
                public void onFrame(Bitmap bitmap) {
                }
            });
        }

        // Started last, so the codec is running before setupVirtualDisplay attaches the display to
        // a surface.
        videoCodec.start();
    }

    /**
     * Used only by drainEncoder; drainOutputBuffer has its own asyncBufferInfo, so the two paths
     * never share one BufferInfo.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * True until the first output buffer is sent; it is never set back, so the success message is
     * logged once per service instance.
     */
    boolean firstFrameSent = true;

    /**
     * Polling drain for the non-GL path; it runs on the capture thread until stopped is set, the
     * codec becomes null, or an end-of-stream buffer arrives.
     */
    private void drainEncoder() {
        WXCastLog.d(TAG, "recordVirtualDisplay stop;" + stopped);
        while (!stopped) {
            //这个是为了防止一些手机会出现编码器为空的情况
            if (videoCodec == null) {
                WXCastLog.d(TAG, "mVideoCodec == null");
                return;
            }

            long presentationTimeUs = System.currentTimeMillis();
            bufferInfo.presentationTimeUs = presentationTimeUs;
            // The timeout is in microseconds, so each call waits at most 20 µs; on
            // INFO_TRY_AGAIN_LATER the loop sleeps 10 ms before polling again.
            int status = videoCodec.dequeueOutputBuffer(bufferInfo, 20L);
            if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                //格式发生改变
                logOutputFormatChange();
            } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //超时
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (status >= 0) {
                long time = System.currentTimeMillis();
                handleOutputBuffer(status);

                if (firstFrameSent) {
                    firstFrameSent = false;
                    WXCastLog.d(TAG, "成功传输首帧数据");
                }
                //release one byteBuffer
                if (videoCodec != null) {
                    videoCodec.releaseOutputBuffer(status, false);
                } else {
                    WXCastLog.d(TAG, "mVideoCodec == null");
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Synchronized because it is reached from the capture thread's finally block, from
     * sendPacket's rotation path, from the rotation listener and from onDestroy. The codec,
     * display and receiver fields are nulled, so a later call skips them.
     */
    private synchronized void releaseResources() {
        WXCastLog.d(TAG, "release");
        if (videoCodec != null) {
            try {
                // Flush, stop and release each have their own try, so a failing step does not keep
                // the later ones from running.
                videoCodec.flush();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec flush error:");
            }
            try {
                videoCodec.stop();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec stop error:");
            }

            try {
                videoCodec.release();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec stop error:");
            }
            videoCodec = null;
        }
        if (glEncoder != null) {
            glEncoder.stopRendering();
        }

        try {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
        } catch (Exception e) {
            WXCastLog.e(TAG, "mVirtualDisplay flush error:" + e.toString());
            e.printStackTrace();
            virtualDisplay = null;
        }
        WXCastLog.d(TAG, "CastScreenService release over");
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the new format; nothing is sent to clients.
     */
    private void logOutputFormatChange() {
        MediaFormat newFormat = videoCodec.getOutputFormat();
        //输出mFormat时
        WXCastLog.d(TAG, "resetOutputFormat newFormat:" + newFormat);
    }

    /**
     * Set by startCapture, so the first chunk after each start or restart is followed by a
     * cmd-Rotation-Resp message with the current rotation.
     */
    boolean needsRotationSync = true;

    /**
     * Frames one chunk for broadcast by putting a 4-byte header in front of it. The header is
     * 0,0,0,0 for a chunk with more encoded data to follow, and 0,0,0,2 for the last chunk of an
     * output buffer. After the last chunk, it checks the display rotation, so a turn of the screen
     * is caught at most one output buffer later.
     */
    private void sendPacket(byte[] data, boolean endPkt) {

        long last = System.currentTimeMillis();
        //要发送的一包数据，4字节是数据包头部加在数据的最前面
        byte[] finalBuf = new byte[data.length + 4];
        if (!endPkt) {
            finalBuf[0] = 0x0;
            finalBuf[1] = 0x0;
            finalBuf[2] = 0x0;
            finalBuf[3] = 0x0;
        } else {
            //最后一包，作为一帧的结尾
            finalBuf[0] = 0x0;
            finalBuf[1] = 0x0;
            finalBuf[2] = 0x0;
            finalBuf[3] = 0x2;
        }
        //将data字节数组复制到finalBuffer，从第5个字节开始粘贴， data. length：数据长度
        System.arraycopy(data, 0, finalBuf, 4, data.length);
        //将流数据发送到客户端
        MirrorSocketServlet.broadcast(finalBuf);

        // Covers only the copy and broadcast, measured before the rotation checks below.
        long offset = System.currentTimeMillis() - last;

        if (needsRotationSync) {
            rotation = MirrorCastApplication.getDisplayRotation();
            MirrorSocketServlet.sendMessage("cmd-Rotation-Resp:" + rotation);
            needsRotationSync = false;
        }
        int displayRotation = MirrorCastApplication.getDisplayRotation();
        // Checked only on the last chunk, so no chunk of the current buffer is left to send when
        // the encoder is torn down.
        if (endPkt && displayRotation != rotation) {
            WXCastLog.d(TAG, "角度切换 目前rotation：" + displayRotation + ",之前Rotation" + rotation);
            rotation = displayRotation;
            // This runs on the encoder thread after the last chunk of an output buffer. It releases
            // and nulls videoCodec, which is why drainEncoder and drainOutputBuffer check for null
            // again before releaseOutputBuffer.
            resizeForRotation(rotation);
        }
        if (encodeTimeListener != null) {
            encodeTimeListener.onEncodeTime(offset);
        }
    }


    int logCount;

    /**
     * Packs the projection result, size and bit value into extras for onStartCommand, which reads
     * the code, data, width and height keys.
     */
    public static void startCastService(int resultCode, Intent resultData, int width, int height, float bit) {
        WXCastLog.d(TAG, "startCastService width:" + width + "height:" + height + "bit:" + bit);
        Intent intent = new Intent(MirrorCastApplication.getContext(), CastScreenService.class);
        intent.putExtra("height_key", height);
        intent.putExtra("width_key", width);
        intent.putExtra("bit_key", bit);
        intent.putExtra("code_key", resultCode);
        intent.putExtra("data_key", resultData);
        // From Android 8.0 the service is started as a foreground service, and onStartCommand then
        // calls startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MirrorCastApplication.getContext().startForegroundService(intent);
        } else {
            MirrorCastApplication.getContext().startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the rotation listener and the screen on, off and user-present receiver once for
     * each service instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //监听旋转
        CallbackRegistry.getInstance().addListener(rotationListener);
        //屏幕状态监听
        screenReceiver = new ScreenReceiver();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            // A registration failure is only printed; releaseResources later unregisters the same
            // receiver inside its own try.
            registerReceiver(screenReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on each GlRecorder tick; it dequeues at most one output buffer, waiting up to 20 µs,
     * and returns at once when none is ready.
     */
    private void drainOutputBuffer() {
        //对获取到的mediacodec的buffer做一些处理
        asyncBufferInfo.presentationTimeUs = System.currentTimeMillis();
        //返回一个H264格式编码数据正常则返回输出ByteBuffer index
        int status = videoCodec.dequeueOutputBuffer(asyncBufferInfo, 20L);

        if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            //格式发生改变
            logOutputFormatChange();
        } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
            //超时
        } else if (status >= 0) {
            handleOutputBuffer(status);

            //release one byteBuffer
            if (videoCodec != null) {
                videoCodec.releaseOutputBuffer(status, false);
            }
        }
    }

    private MediaCodec.BufferInfo asyncBufferInfo = new MediaCodec.BufferInfo();

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        WXCastLog.d(TAG, "onStartCommand");
        // A null intent has no projection result to use, so the service stops itself instead of
        // starting capture.
        if (intent == null) {
            stopCastService();
            return super.onStartCommand(intent, flag, startId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }

        // Runs before startCapture queues the next capture task on this same executor.
        ExecutorManager.getInstance("castScreen").clear();

        WXCastLog.d(TAG, "START_CAST_ACTION");
        try {
            int resultCode = intent.getIntExtra("code_key", 0);
            Intent resultData = intent.getParcelableExtra("data_key");
            width = intent.getIntExtra("width_key", 0);
            height = intent.getIntExtra("height_key", 0);
            // 如果mediaProjection为空，表示为初始化，需要请求权限，intent获取弹窗的返回值；
            // 如果mediaProjection不为空，表示其他的设备的客户端请求开始运行；
            if (mediaProjection == null) {
                MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                // The permission result from the intent is used only while no projection exists;
                // later starts reuse the static one.
                mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
                WXCastLog.d(TAG, "getMediaProjection success ");
                if (mediaProjection != null) {
                    AudioEncoderService.setMediaProjection(mediaProjection);

                    MirrorSocketServlet.mediaOpen = true;
                    if (ClientSessionRegistry.getClients().size() > 0) {
                        WXCastLog.d(TAG, "音频连接>0");
                        // Audio starts only when clients are connected, RECORD_AUDIO is not
                        // denied, and AudioEncoderService reports recording as opened.
                        if (ContextCompat.checkSelfPermission(MirrorCastApplication.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED) {
                            if (AudioEncoderService.isRecordOpened()) {
                                WXCastLog.d(TAG, "启动音频服务");
                                AudioEncoderService.start(MirrorCastApplication.getContext());
                            }
                        }
                    }
                }

                // These flags are set even when getMediaProjection returned null; startCapture
                // then returns without capturing.
                MirrorSocketServlet.mediaRequesting = false;
                MirrorSocketServlet.mediaOpen = true;
            }
            startCapture();
        } catch (Exception e) {
            WXCastLog.d(TAG, " mMediaProjection 获取异常");
            WXCastLog.d(TAG, e.toString());
            // The stop is deferred by 500 ms through a Handler on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CastScreenService.stopCastService();
                }
            }, 500);
            return super.onStartCommand(intent, flag, startId);
        }
        return super.onStartCommand(intent, flag, startId);
    }

    /**
     * Clears the audio service's projection and stops this service; the static projection itself
     * stays until stopProjection.
     */
    public static void stopCastService() {
        AudioEncoderService.setMediaProjection(null);
        WXCastLog.d(TAG, "stopCastService");

        Intent intent = new Intent(MirrorCastApplication.getContext(), CastScreenService.class);
        MirrorCastApplication.getContext().stopService(intent);
    }

    /**
     * Resets both servlet flags and stops and drops the shared projection, so the next start has
     * to obtain a new one from its intent.
     */
    public static void stopProjection() {
        try {
            MirrorSocketServlet.mediaRequesting = false;
            MirrorSocketServlet.mediaOpen = false;
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaProjection = null;
        }
    }

    /**
     * Clears stopped and re-arms the rotation message even when it returns early. Capture is
     * queued only when a projection exists and both sizes are non-zero, and it runs on the
     * castScreen executor, so this call returns at once.
     */
    public void startCapture() {
        stopped = false;
        needsRotationSync = true;
        if (mediaProjection == null) {
            return;
        }
        if (width != 0 && height != 0) {
            ExecutorManager.getInstance("castScreen").execute(new Runnable() {
                @Override
                public void run() {
                    setupVirtualDisplay();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        WXCastLog.d(TAG, "onDestroy");
        // Setting stopped before releasing lets drainEncoder leave its loop at its next check.
        stopped = true;
        releaseResources();
        CallbackRegistry.getInstance().removeListener(rotationListener);
        super.onDestroy();
    }

    /**
     * Releases the current session, derives a size from the cast width setting and the screen's
     * aspect ratio, rounds both sides up to even, swaps them for 90 and 270 degrees, then restarts
     * capture.
     */
    public void resizeForRotation(int rotation) {
        releaseResources();
        // 初始化宽高，包含旋转和校正的逻辑
        int baseWidth = SettingManager.getInstance().getCastWidth();
        // The second base value comes from getLandscapeWidth; on a screen wider than tall it
        // replaces baseWidth.
        int baseHeight = ResolutionCalculator.getLandscapeWidth(baseWidth);
        if (MirrorCastApplication.screenWidth > MirrorCastApplication.screenHeight) {
            //横屏初始化
            WXCastLog.d(TAG, "reset size  baseWidth: " + baseHeight + " baseHeight:" + baseWidth);
            baseWidth = baseHeight;
        }
        //保持屏幕的分辨率不超过MAx值
        int h = MirrorCastApplication.screenHeight * baseWidth / MirrorCastApplication.screenWidth;
        int w = baseWidth;
        WXCastLog.d(TAG, "投屏分辨率 w:" + w + "h:" + h);

        // If the scaled size has more pixels than the screen, the native screen size is used
        // instead.
        if ((h * w) > (MirrorCastApplication.screenHeight * MirrorCastApplication.screenWidth)) {
            w = MirrorCastApplication.screenWidth;
            h = MirrorCastApplication.screenHeight;
        }
        // Odd sides are rounded up by one, so 1599 becomes 1600.
        if (h % 2 != 0) {
            h += 1;
        }
        if (w % 2 != 0) {
            w += 1;
        }

        //赋值
        baseWidth = w;
        baseHeight = h;

        WXCastLog.d(TAG, "投屏 init H:" + MirrorCastApplication.screenHeight + "W:" + MirrorCastApplication.screenWidth + "mInitWidth:" + baseWidth + "mInitHeight:" + baseHeight);

        // For ROTATION_90 or ROTATION_270 the sides swap, so 720x1600 becomes 1600x720.
        if (rotation == Surface.ROTATION_0 ||
                rotation == Surface.ROTATION_180) {
            width = baseWidth;
            height = baseHeight;
        } else {
            width = baseHeight;
            height = baseWidth;
        }
        WXCastLog.d(TAG, "setSurfaceWH: mWidth:" + width + "mHeight: " + height + " rotation:" + rotation);
        // Queues a new setupVirtualDisplay; on the drainEncoder path the old task leaves its loop
        // once it sees videoCodec is null.
        startCapture();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the level; no encoder or display state is changed.
        WXCastLog.d(TAG, "onTrimMemory level:" + level);
    }
}
