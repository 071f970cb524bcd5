/*
 * Captures PCM audio from the microphone, the remote submix or playback capture and encodes it to
 * AAC with a MediaCodec. Each encoded frame gets a 7-byte ADTS header and a 4-byte prefix and is
 * handed to ClientSessionRegistry.sendToClients. Callers choose the source with setAudioSource,
 * and for playback capture call setMediaProjection, before calling start to launch the service.
 * onHandleIntent then builds the encoder and runs recordLoop on the worker thread until the static
 * isStopped flag becomes true. stop stops the service, and onDestroy calls releaseResources, which
 * sets isStopped and frees the recorder and encoder, so the loop ends at its next check. The
 * static fields are shared by every caller in the process.
 */
package com.pelnemex.mirrorcast.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;

import com.pelnemex.mirrorcast.screencast.servlet.ClientSessionRegistry;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 音频采集编码和发送采集服务
 * 通过AudioEncoderService.start()启动
 * 通过 AudioEncoderService.stop()停止
 */
public class AudioEncoderService extends IntentService {

    private static final String TAG = "AudioEncoderService";
    public static int audioSource;//录音源 0:麦克风 10:内录 20:子混
    public static MediaProjection mediaProjection;//通过setMediaProjection()方法设置
    public static boolean micRecordEnabled = false; //麦克风录音是否开启
    public static boolean innerRecordEnabled = true; //内录是否开启
    public static boolean submixRecordEnabled = true; //子混是否开启
    /**
     * start sets this false before the service runs, and only releaseResources sets it true. start
     * and stop use it to ignore repeated calls, and recordLoop uses it as its loop condition.
     */
    public static boolean isStopped = true; //是否停止编码
    private AudioRecord audioRecord; //AudioRecord录制PCM音频
    /**
     * Counts packets sent in this session so that only the first ten packet lengths are logged.
     * onHandleIntent resets it.
     */
    private int sentCount = 0;
    private MediaCodec encoder; //编码器
    private ByteBuffer[] inputBuffers; //编码流数据输入缓冲队列，用于输入要编码的数据帧
    private ByteBuffer[] outputBuffers; //编码流数据输出缓冲队列，用于接收编码后的数据帧
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo(); //输出缓冲队列相关信息，包含偏移量、size等

    public AudioEncoderService() {
        super(TAG);
    }

    public static void start(Context context) {
        WXCastLog.d(TAG, "startAudioEncoderService");

        // A second start while a session is running is ignored, because isStopped is already
        // false.
        if (!isStopped) {
            WXCastLog.d(TAG, "startAudioEncoderService  RecordStoped" + isStopped);
            return;
        }
        isStopped = false;
        final Intent intent = new Intent(context, AudioEncoderService.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        WXCastLog.d(TAG, "stopAudioEncoderService");
        // Returns when no session is marked running. Otherwise stopService leads to onDestroy,
        // which ends the record loop.
        if (isStopped) {
            WXCastLog.d(TAG, "stopAudioEncoderService  RecordStoped" + isStopped);
            return;
        }
        final Intent intent = new Intent(context, AudioEncoderService.class);
        context.stopService(intent);
    }

    /**
     * 选择录音源
     * @param index 0:麦克风 1:子混 2:内录
     */
    public static void setAudioSource(int index) {
        // Stores a source code in audioSource: index 1 gives 20 (submix) and index 2 gives 10
        // (inner recording). Any index other than 0, 1 or 2 keeps the previous value.
        if (index == 0) {
            audioSource = 0;
        } else if (index == 1) {
            audioSource = 20;
        } else if (index == 2) {
            audioSource = 10;
        }
    }

    /**
     * 设置用于内录的MediaProjection
     * @param media
     */
    public static void setMediaProjection(MediaProjection media) {
        mediaProjection = media;
    }

    private void startPlaybackCapture() {
        audioRecord = null;
        // Below Android 10 no recorder is built and audioRecord stays null, so recordLoop returns
        // on its first pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //能录音的最小buffer
            int audioBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(48000)
                    .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                    .build();

            // Needs the MediaProjection set beforehand. Only playback whose usage is media,
            // unknown or game is captured.
            AudioPlaybackCaptureConfiguration.Builder builder = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
            builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
            builder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
            builder.addMatchingUsage(AudioAttributes.USAGE_GAME);
            AudioPlaybackCaptureConfiguration configuration = builder.build();

            audioRecord = new AudioRecord.Builder()
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(audioBufferSize)
                    .setAudioPlaybackCaptureConfig(configuration)
                    .build();

            WXCastLog.d(TAG, "audioRecord getAudioFormat:" + audioRecord.getAudioFormat());

            audioRecord.startRecording();

            WXCastLog.d(TAG, "recordVirtualDisplay audioBufferSize:" + audioBufferSize);
        }
    }

    /**
     * 获取编码aac数据，添加数据头。
     *
     * @param adtsHeader 数据头
     * @param packetLen  数据长度
     */
    private void addADTStoPacket(byte[] adtsHeader, int packetLen) {
        // Profile and channel count match the AAC LC stereo settings in initEncoder, so the header
        // describes the frames that follow it.
        int profile = 2;
        int freqIdx = 3;//index=3 src is 48000
        int chanCfg = 2;

        adtsHeader[0] = (byte) 0xFF;
        adtsHeader[1] = (byte) 0xF9;
        // With profile 2, freqIdx 3 and chanCfg 2, this byte is (1 << 6) + (3 << 2) + 0 = 76.
        adtsHeader[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // packetLen is the whole frame including the 7 header bytes, split across bytes 3, 4 and
        // 5. For 371: byte 3 = 0x80 + (371 >> 11 = 0), byte 4 = (371 & 0x7FF) >> 3 = 46, byte 5 =
        // (3 << 5) + 0x1F = 127.
        adtsHeader[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        adtsHeader[4] = (byte) ((packetLen & 0x7FF) >> 3);
        adtsHeader[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        adtsHeader[6] = (byte) 0xFC;
    }

    public static boolean isRecordOpened() {
        // Returns the enabled flag of the current source. Code 0 uses the microphone flag and code
        // 10 the inner-recording flag. Any other value, including 20, uses the submix flag.
        if (audioSource == 0) {
            WXCastLog.d(TAG, "micRecordOpen " + micRecordEnabled);
            return micRecordEnabled;
        } else if (audioSource == 10) {
            WXCastLog.d(TAG, "innerRecordOpen " + innerRecordEnabled);
            return innerRecordEnabled;
        }
        WXCastLog.d(TAG, "submixRecordOpen " + submixRecordEnabled);
        return submixRecordEnabled;
    }

    /**
     * When true, input should be held back from the encoder. syncDropInputFrames applies this
     * either by blocking the recording thread or through a codec parameter.
     */
    private boolean dropInputFrames = false;
    private Lock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();
    /**
     * Holds the last value sent to the codec, so setParameters runs only when the flag changes.
     */
    boolean lastDropInputFrames = false;

    private void syncDropInputFrames() {
        // On the three listed manufacturers, the recording thread waits on condition while
        // dropInputFrames is true and resumes only when signalled. On all other devices the flag
        // is passed to the encoder as the drop-input-frames parameter instead.
        if ("motorola".equals(Build.MANUFACTURER) ||
                "HUAWEI".equals(Build.MANUFACTURER) ||
                "meizu".equals(Build.MANUFACTURER.toLowerCase())) {
            lock.lock();
            if (dropInputFrames) {
                try {
                    condition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            lock.unlock();
        } else {
            if (lastDropInputFrames != dropInputFrames) {
                // Sent only when the flag has changed since the previous pass: 1 to drop input, 0
                // to resume.
                params.putInt("drop-input-frames", dropInputFrames ? 1 : 0);
                encoder.setParameters(params);
            }
            lastDropInputFrames = dropInputFrames;
        }
    }

    /**
     * Reused Bundle for encoder parameters. Only the drop-input-frames key is ever put into it.
     */
    Bundle params = new Bundle();

    private void startRecordWithSource(int audioSource) {
        // 设置AudioRecorder属性
        // 音频源、采样频率/率、输入的音频的声道数目、返回的音频数据的格式
        // 格式为PCM
        int audioChannel = AudioFormat.CHANNEL_IN_STEREO; //录音 通道配置 立体声双声道
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; //录音 数据格式 16位PCM
        //能录音的最小buffer
        int audioBufferSize = AudioRecord.getMinBufferSize(48000, audioChannel, audioEncoding);

        WXCastLog.d(TAG,"初始化录制");
        //初始化录制
        audioRecord = new AudioRecord(audioSource, 48000, audioChannel, audioEncoding, audioBufferSize);

        WXCastLog.d(TAG, "audioRecord getAudioFormat:" + audioRecord.getAudioFormat());

        // 启动audioRecorder
        audioRecord.startRecording();

        WXCastLog.d(TAG, "recordVirtualDisplay audioBufferSize:" + audioBufferSize);
    }

    private void initEncoder() throws IOException {
        //aac
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
        //必须参数
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        //码率
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        // 10240 bytes leaves room for each 4096-byte read that encodeFrame queues.
        int INPUT_SIZE = 10240;
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, INPUT_SIZE);
        WXCastLog.d(TAG, "created audio format: " + format);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // Both arrays are fetched once, after start, and are indexed by the buffer indices the
        // codec returns in encodeFrame.
        inputBuffers = encoder.getInputBuffers();
        outputBuffers = encoder.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * 真正开始录音之前的选择及初始化
     */
    private void selectAndStartRecord() {
        //Android 10.0 及以上 内录逻辑特殊
        if (audioSource == 10) {
            // Inner recording falls back to the default microphone source when no MediaProjection
            // has been set or the device is below Android 10.
            if (mediaProjection == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startRecordWithSource(MediaRecorder.AudioSource.DEFAULT);
                return;
            } else {
                startPlaybackCapture();
            }
        } else if (audioSource == 20) {
            startRecordWithSource(MediaRecorder.AudioSource.REMOTE_SUBMIX);
        } else {
            startRecordWithSource(MediaRecorder.AudioSource.DEFAULT);
        }
    }

    /**
     * Each read fills up to 4096 bytes, and encodeFrame queues them as one input buffer.
     */
    private byte[] readBuffer = new byte[4096];
    /**
     * 录音循环
     */
    private void recordLoop() {
        //选择合适的录音源并启动
        selectAndStartRecord();
        while (!isStopped) {

            //同步麦克风开启状态
            syncDropInputFrames();
            // A null recorder means no source was started, so the method returns without encoding
            // anything.
            if (audioRecord == null) {
                return;
            }
            int readSize = audioRecord.read(readBuffer, 0, readBuffer.length);

            // Any of these error codes stops the service, and its onDestroy frees the recorder and
            // encoder. Every other result, including zero, goes to the encoder.
            if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE || readSize == AudioRecord.ERROR) {
                WXCastLog.d(TAG, "read Error readSize" + readSize);
                stopSelf();
                break;
            } else {
                encodeFrame(readBuffer);
            }
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Calls after the first return here, so the recorder and encoder are freed once per
        // session.
        if (isStopped) {
            return;
        }
        // Setting the flag first makes recordLoop leave its loop at its next check.
        isStopped = true;
        if (audioRecord != null) {
            try {
                // Stop and release share one catch, so if stop throws, the recorder is not
                // released.
                audioRecord.setRecordPositionUpdateListener(null);
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
                WXCastLog.d(TAG, e.toString());
                e.printStackTrace();
            }
            audioRecord = null;
        }
        if (encoder != null) {
            try {
                // Stop and release are tried separately, so the codec is still released when stop
                // throws.
                encoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoder = null;
        }
        WXCastLog.e(TAG, "释放完成");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WXCastLog.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        WXCastLog.d(TAG, "onDestroy");
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            WXCastLog.e(TAG,"录制开始");
            // Marks the session as running for recordLoop and releaseResources. Resetting
            // sentCount makes the first ten packets of this session get logged.
            isStopped = false;
            sentCount = 0;

            // Encoder，同步传音频数据进入编码器
            //创建、配置、打开
            initEncoder();

            recordLoop();

        } catch (Exception e) {
            WXCastLog.e(e,TAG+"录音异常:"+e.toString());

            // Any failure during setup or inside the loop stops the service, and onDestroy then
            // releases whatever was created.
            stopSelf();
        }

    }


    public void encodeFrame(byte[] input) {

        if (encoder == null) {
            return;
        }
        MediaCodec codec = encoder;
        // A timeout of -1 waits until an input buffer is free, so every read gets queued.
        int inputIndex = codec.dequeueInputBuffer(-1);//return -1 no input buffer available
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            inputBuffer.clear();
            inputBuffer.put(input);
            // The full array length is queued, not the byte count that the last read returned.
            inputBuffer.limit(input.length);
            codec.queueInputBuffer(inputIndex, 0, input.length, System.currentTimeMillis(), 0);
        }
        // Output is polled with no wait, and the loop drains every frame already encoded. Frames
        // that are not ready yet come out on a later call.
        int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        ByteBuffer outputBuffer;

        while (outputIndex >= 0) {
            int encodedSize = bufferInfo.size;
            // The header's frame length counts the header itself, so an encoded size of 364 gives
            // an outPacketSize of 371.
            int outPacketSize = encodedSize + 7;    // 7 is ADTS size
            bufferInfo.presentationTimeUs = System.currentTimeMillis();

            outputBuffer = outputBuffers[outputIndex];
            // Position and limit restrict the copy to this frame's bytes inside the shared output
            // buffer.
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

            byte[] data = new byte[outPacketSize];
            addADTStoPacket(data, outPacketSize);

            // Encoded bytes are copied after the header, starting at index 7.
            outputBuffer.get(data, 7, encodedSize);
            outputBuffer.position(bufferInfo.offset);

            sendAudioPacket(data,true);

            // Returns the buffer to the codec. Without this the codec would run out of output
            // buffers.
            codec.releaseOutputBuffer(outputIndex, false);
            outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        }

    }

    private void sendAudioPacket(byte[] data, boolean isKeyFrame) {

        long timestamp = System.currentTimeMillis();
        // The packet is 3 zero bytes, then a type byte (0x02 when isKeyFrame, which every call
        // here passes as true), then the ADTS frame. A 371-byte frame becomes 375 bytes.
        byte[] packet = new byte[data.length + 4];
        System.arraycopy(new byte[]{(byte) 0,(byte) 0,(byte) 0}, 0, packet, 0, 3);
        if (isKeyFrame) {
            packet[3] = (byte) 0x02;
        } else {
            packet[3] = (byte) 0x00;
        }

        System.arraycopy(data, 0, packet, 4, data.length);
        long timestamp2 = System.currentTimeMillis();
        if (sentCount < 10) {
            sentCount++;
            WXCastLog.i(TAG, "sendAudio data length:" + data.length);
        }

        // The registry sends the same packet to every connected client.
        ClientSessionRegistry.sendToClients(packet);
    }
}
