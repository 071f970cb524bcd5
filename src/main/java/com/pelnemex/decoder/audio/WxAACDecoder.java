/*
 * Decodes queued AAC frames into 48 kHz 16-bit stereo PCM and plays it through an AudioTrack, on a
 * worker submitted to the executor keyed "audioDecode" plus ip. The constructor creates the
 * synchronized queue and calls openDecode. openDecode starts either the MediaCodec path
 * (startHardDecode, feeding decode) or the native AacDecoder path (startSoftDecode), chosen by
 * softDecode, which is false as initialized. putData fills the queue, and in soft mode it uses the
 * first packet, or any 9-byte packet, to open the native decoder instead of queueing it. stop ends
 * the worker loop and releases the track and the decoder, after which openDecode can start a new
 * worker.
 */
package com.pelnemex.decoder.audio;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.pelnemex.WXMedia.AacDecoder;
import com.pelnemex.amcast.advanced.receiver.ExecutorRegistry;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WxAACDecoder {

    private static final String TAG = "WxAACDecoder";
    /**
     * Set by stop and cleared by openDecode; while it is set, putData clears the queue instead of
     * adding to it.
     */
    private boolean end;
    private AudioTrack mAudioTrack;
    /**
     * Handle from AacDecoder.Open; 0 means no native decoder is open, and the soft worker then
     * returns.
     */
    private long softDecodeId;
    private MediaCodec mAudioDecoder;
    private List<byte[]> audioDatas;
    /**
     * Loop flag for both workers; openDecode submits a worker only while it is false.
     */
    private boolean isRunning;
    private int mStreamType = AudioManager.STREAM_MUSIC;
    private int mSampleRate = 48000;
    private int mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int mMode = AudioTrack.MODE_STREAM;
    /**
     * Relies on the three fields above being initialized first, which their textual order
     * guarantees; the result is the buffer size of every track this class creates.
     */
    private int mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
    private boolean mute;
    /**
     * Selects the path in openDecode, putData and stop; false here, so the MediaCodec path runs.
     */
    private boolean softDecode = false;
    private String ip;

    /**
     * Returns a new array holding first followed by second. Neither input is changed.
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * int转为byte数组
     */
    public static byte[] intToByteArray(int n) {
        // Big-endian, high byte first: 0x01020304 becomes {1,2,3,4}, and -1 becomes four 0xFF
        // bytes.
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }

    /**
     * ip is set before openDecode because the worker's executor key is built from it, and the
     * queue must exist before the worker reads it.
     */
    public WxAACDecoder(String ip) {
        count = 0;
        this.ip = ip;
        audioDatas = Collections.synchronizedList(new ArrayList<byte[]>());
        openDecode();
    }

    /**
     * stop and release are tried separately so that release still runs when stop throws; the field
     * is nulled either way.
     */
    private void releaseHardDecode() {
        if (mAudioDecoder != null) {
            try {
                mAudioDecoder.stop();
                WXCastLog.d(TAG, "releaseMediaCodec stop success!");
            } catch (Exception e) {
                WXCastLog.e(e, "releaseMediaCodec stop error:");
            }

            try {
                mAudioDecoder.release();
                WXCastLog.d(TAG, "releaseMediaCodec release success!");
            } catch (Exception e) {
                WXCastLog.e(e, "releaseMediaCodec release error:");
            }
            mAudioDecoder = null;
        }
    }

    /**
     * 释放软解码器
     */
    private void releaseSoftDecode() {
        // Closes the native handle once and resets it to 0. It also drops outBuffer, so the next
        // decoder's channel count sizes a fresh buffer.
        if (softDecodeId != 0) {
            AacDecoder.Close(softDecodeId);
            softDecodeId = 0;
            outBuffer = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startHardDecode() {
        try {
            WXCastLog.d(TAG, "startDecode");
            // stop clears this flag to end the loop below.
            isRunning = true;
            // mStreamType：STREAM_MUSIC..., 系统的流类型
            // mSampleRate： 采样率
            // mChannelConfig： 通道数的配置
            // mAudioFormat： 配置“音频数据”的格式
            // mMode: STREAM的意思是由用户在应用程序通过write方式把数据一次一次得写到audiotrack中。
            // mMinBufferSize： AudioTrack的缓冲区大小
            mAudioTrack = new AudioTrack(mStreamType, mSampleRate, mChannelConfig, mAudioFormat, mMinBufferSize, mMode);
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // With KEY_IS_ADTS set to 1, the codec expects each input buffer to carry an ADTS
            // header.
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x11, (byte) 0x90}));
            try {
                mAudioDecoder = MediaCodec.createDecoderByType("audio/mp4a-latm");
            } catch (IOException e) {
                // If creation throws, the codec stays null, configure below throws, and the outer
                // catch handles it by calling stop.
                e.printStackTrace();
            }
            mAudioDecoder.configure(mediaFormat, null, null, 0);
            mAudioDecoder.start();
            mAudioTrack.play();
            // Each frame is decoded and played while the queue lock is held, so putData waits
            // meanwhile; an empty queue makes the loop go round again at once.
            while (isRunning) {
                synchronized (audioDatas) {
                    if (audioDatas.size() > 0) {
                        try {
                            byte[] data = audioDatas.get(0);
                            decode(data, 0, data.length);
                            // decode catches its own exceptions, so the frame is removed whether
                            // or not it decoded.
                            audioDatas.remove(0);
                        } catch (Exception e) {
                            WXCastLog.e(TAG, "decode Exception:" + e.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            WXCastLog.e(TAG, e.toString());
            // Any setup failure tears everything down through stop, which also clears isRunning.
            stop();
            e.printStackTrace();
        }
    }

    /**
     * PCM output for the soft path, sized on first use at 2048 bytes per channel reported by the
     * native decoder, so 2 channels give 4096 bytes.
     */
    byte[] outBuffer;

    /**
     * Soft path: each queued frame is decoded by AacDecoder into outBuffer, and unless muted the
     * whole buffer is written to the track before the frame is removed.
     */
    private void startSoftDecode() {
        isRunning = true;
        mAudioTrack = new AudioTrack(mStreamType, mSampleRate, mChannelConfig, mAudioFormat, mMinBufferSize, mMode);
        mAudioTrack.play();
        while (isRunning) {
            // The worker ends if the native decoder is not open yet or the list is missing.
            if (softDecodeId == 0) {
                return;
            }
            if (audioDatas == null) {
                return;
            }
            synchronized (audioDatas) {
                if (audioDatas.size() > 0) {
                    try {
                        byte[] data = audioDatas.get(0);
                        if (outBuffer == null) {
                            outBuffer = new byte[2048 * AacDecoder.GetChannel(softDecodeId)];
                        }
                        // Decodes into outBuffer; the write loop below sends all outBuffer.length
                        // bytes.
                        AacDecoder.Decode(softDecodeId, data, data.length, outBuffer);
                        if (mAudioTrack != null && !mute) {
                            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                int i = 0;
                                while (i < outBuffer.length) {
                                    int result = mAudioTrack.write(outBuffer, i, outBuffer.length - i);
                                    if (result > 0) {
                                        i += result;
                                    } else if (result == 0) {
                                        // nothing written, try again
                                    } else {
                                        Log.w(TAG, "SDL audio: error return from write(byte)");
                                        // A write error ends the whole worker, leaving the frame
                                        // in the queue.
                                        return;
                                    }
                                }
                            }
                        }
                        // Removed even when muted, so muting drops frames instead of stalling the
                        // queue.
                        audioDatas.remove(0);
                    } catch (Exception e) {
                        WXCastLog.d(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Hands one frame to MediaCodec without waiting (timeout 0), then drains every output buffer
     * that is ready and writes each to the track. If no input buffer is free the frame is not
     * queued, and since the caller removes it anyway it is lost. Output can trail input by one or
     * more frames.
     */
    public void decode(byte[] datas, int offset, int length) {
        ByteBuffer[] codecInputBuffers = mAudioDecoder.getInputBuffers();// 拿到输入缓冲区,用于传送数据进行解码
        ByteBuffer[] codecOutputBuffers = mAudioDecoder.getOutputBuffers();// 拿到输出缓冲区,用于取到解码后的数据
        try {
            int inputIndex = mAudioDecoder.dequeueInputBuffer(0);
            if (inputIndex < 0 && inputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.i(TAG, "输入的format已更改" + mAudioDecoder.getInputFormat());
            }
            if (inputIndex >= 0) {
                // 前面返回-1,这里则不会执行
                ByteBuffer inputBuffer = codecInputBuffers[inputIndex];// 拿到inputBuffer
                inputBuffer.clear();// 清空之前传入inputBuffer内的数据
                inputBuffer.put(datas, offset, length);// 传入需要解码的数据
                // Presentation time and flags are 0; the codec gets length bytes starting at
                // position 0 of the buffer.
                mAudioDecoder.queueInputBuffer(inputIndex, 0, length, 0, 0);// 开始解码
            }
            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();// 用于描述解码得到的byte[]数据的相关信息
            int outputIndex = mAudioDecoder.dequeueOutputBuffer(mBufferInfo, 0);
            if (outputIndex < 0 && outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.i(TAG, "输出的format已更改" + mAudioDecoder.getOutputFormat().toString());
            }
            // Drains until dequeueOutputBuffer returns a negative code, so all PCM ready at this
            // point is played now.
            while (outputIndex >= 0) {
                // 一个outputIndex的ByteBuffer可能不能容纳所有的 解码输出
                ByteBuffer outBuffer = codecOutputBuffers[outputIndex];
                // Sized from BufferInfo.size, which says how many decoded bytes this buffer holds.
                byte[] byteOutArray = new byte[mBufferInfo.size];
                outBuffer.get(byteOutArray);// 拿到数据
                outBuffer.clear();
                if (mAudioTrack != null && !mute) {
                    if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        // 将数据不断填充到声音到缓冲区里面去播放
                        for (int i = 0, result; i < byteOutArray.length; i += result) {
                            result = mAudioTrack.write(byteOutArray, i, byteOutArray.length - i);
                            if (result < 0) {
                                Log.w(TAG, "SDL audio: error return from write(byte)");
                                return;
                            }
                        }
                    }
                }
                mAudioDecoder.releaseOutputBuffer(outputIndex, false);// 一定要调用此方法,否则下一次拿到的outputIndex一直为-1
                outputIndex = mAudioDecoder.dequeueOutputBuffer(mBufferInfo, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * Clears end so putData queues frames again, and submits a worker only when none is running;
     * that worker stays in its loop until stop.
     */
    public void openDecode() {
        end = false;
        if (!isRunning) {
            ExecutorRegistry.getExecutor("audioDecode" + ip).execute(new Runnable() {
                @Override
                public void run() {
                    if (softDecode) {
                        startSoftDecode();
                    } else {
                        startHardDecode();
                    }
                }
            });
        }
    }

    /**
     * Soft mode only: true until a packet has been used to open the native decoder.
     */
    private boolean first = true;
    /**
     * Only the first 10 putData calls are logged.
     */
    int count = 0;

    /**
     * length is not used; datas.length is. Frames are queued as given, without copying.
     */
    public void putData(byte[] datas, int length) {
        if (softDecode) {
            // A 9-byte packet restarts soft decoding: the queue is cleared, and this packet, like
            // the very first one, goes to AacDecoder.Open and is not queued.
            if (datas.length == 9) {
                first = true;
                audioDatas.clear();
            }
            if (first) {
                first = false;
                softDecodeId = AacDecoder.Open(datas, datas.length);
                return;
            }
        }
        if (count < 10) {
            DecoderLog.i(TAG, "put audio Data length:" + datas.length);
            count++;
        }
        synchronized (audioDatas) {
            if (!end && !mute) {
                if (audioDatas != null) {
                    // Cap of 15 frames: the call that finds 15 queued empties the queue and drops
                    // its own frame as well, discarding the backlog at once.
                    if (audioDatas.size() < 15) {
                        audioDatas.add(datas);
                    } else {
                        audioDatas.clear();
                        DecoderLog.i(TAG, "audioDatas size > 15 remove");
                    }
                }
            } else {
                // After stop or while muted, frames are not kept and any backlog is cleared.
                audioDatas.clear();
            }
        }
    }

    /**
     * While muted, putData discards frames and neither worker writes to the track; the hard path
     * still passes queued frames through the codec.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Sets end and clears isRunning first, so putData stops queueing and the worker loop exits. It
     * then releases the track and the decoder chosen by softDecode, and any exception is printed.
     */
    public void stop() {
        try {
            end = true;
            isRunning = false;
            audioDatas.clear();
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }
            if (softDecode) {
                releaseSoftDecode();
            } else {
                releaseHardDecode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
