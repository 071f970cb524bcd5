/*
 * Decodes H.264 frames onto a Surface using only MediaCodec's callback mode, with a plain queue
 * shared by putDataToList and the callbacks. prepare configures the codec at the given size and,
 * if that fails, retries with a fixed 100x100 format. release does not free the codec itself: it
 * sets bEnd and waits until a codec callback sees the flag, releases the codec and clears bEnd.
 * pause and resume use bStop and mHeadData the same way AirplayDecoder does.
 */
package com.pelnemex.decoder.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.log.DecoderLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AirplayDecoderBack {
    private final static String TAG = "AirplayDecoder";

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video

    /**
     * Same start-code test as AirplayDecoder.checkHead.
     */
    static boolean checkHead(byte[] data, int index) {
        if ((data[index] == 0) && (data[index + 1] == 0) && (data[index + 2] == 0) && (data[3] == 1)) {
            return true;
        }

        if ((data[index] == 0) && (data[index + 1] == 0) && (data[index + 2] == 1)) {
            return true;
        }

        return false;
    }

    private MediaCodec mVideoCodec;
    int mDataWidth;
    int mDataHeight;
    Surface mSurface;
    AirplayDecoderCallback mAirplayCallBack;
    byte[] mHeadData;

    public AirplayDecoderBack(Surface surface) {
        mSurface = surface;
    }

    public void setCallback(AirplayDecoderCallback callback) {
        mAirplayCallBack = callback;
    }

    /**
     * Shared by both prepare paths. Whichever of onError, onInputBufferAvailable or
     * onOutputBufferAvailable first sees bEnd releases the codec and clears bEnd, which ends the
     * wait in release.
     */
    MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            DecoderLog.info(TAG, "onError:" + e.getLocalizedMessage());
            if (bEnd) {
                DecoderLog.info(TAG, "onOutputBufferAvailable end release");
                releaseMediaCodec();
                bEnd = false;
            }
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            if (bEnd) {
                DecoderLog.info(TAG, "onInputBufferAvailable end release");
                releaseMediaCodec();
                bEnd = false;
                return;
            }
            inputCount++;

            if (index < 0) {
                return;
            }

            try {
                synchronized (dataList) {
                    if (dataList.size() > 0) {
                        // 得到当前有效的字节数组
                        byte[] array = dataList.get(0);
                        ByteBuffer buffer;
                        // Gets the input buffer from the buffer array below API 21 and by index
                        // otherwise.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            buffer = codec.getInputBuffers()[index];
                        } else {
                            buffer = codec.getInputBuffer(index);
                        }
                        // 清空缓存
                        buffer.clear();
                        // 开始为缓冲区buffer填数据
                        buffer.put(array);
                        // Timestamps are the callback count in thousands of microseconds; the
                        // third input callback, for example, queues its frame at 3000.
                        codec.queueInputBuffer(index, 0, array.length, inputCount * 1000, 0);
                        buffer.clear();

                        // 数据送入解码器之后，将其移除掉
                        dataList.remove(0);
                    } else {
                        // 没有数据时提交空的配置缓冲区
                        codec.queueInputBuffer(index, 0, 0, inputCount * 1000, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    }
                }
            }catch (Exception ex ) {
                DecoderLog.exception(ex, "AirplayDecoder读取内存或者释放内存 出错！");
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                // The buffer is rendered and handed back before bEnd is checked, so the codec is
                // released with no output buffer still held here.
                codec.releaseOutputBuffer(index, true);
                if (bEnd) {
                    DecoderLog.info(TAG, "onOutputBufferAvailable end release");
                    releaseMediaCodec();
                    bEnd = false;
                    return;
                }
            } catch (Exception e) {
                DecoderLog.exception(e, "AirplayDecoderonOutputBufferAvailable error！");
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            DecoderLog.info(TAG, "onOutputFormatChanged format:" + format);
            if (mAirplayCallBack != null) {
                mAirplayCallBack.resetFormat(format.getInteger("width"), format.getInteger("height"));
            }
        }
    };

    /**
     * Unlike AirplayDecoder, no lock guards creation, and no watchdog or polling loop is started.
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void prepareDecoderNormal(int w, int h) throws IOException {
        bStop = false;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, w, h);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.info(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);
        mVideoCodec.setCallback(mCallback);
        mVideoCodec.configure(mediaFormat, mSurface, null, 0);
        mVideoCodec.start();
        DecoderLog.info(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void prepareDecoderOther() throws IOException {
        bStop = false;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 100, 100);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.info(TAG, "prepareDecoderOther mediaFormat:" + mediaFormat);
        mVideoCodec.setCallback(mCallback);
        mVideoCodec.configure(mediaFormat, mSurface, null, 0);
        mVideoCodec.start();
        DecoderLog.info(TAG, "prepareDecoderOther outputBufferIndex prepareDecoderOther");
    }

    private void releaseMediaCodec() {
        if (mVideoCodec != null) {
            DecoderLog.info(TAG, "releaseMediaCodec mVideoCodec not null!");
            try {
                mVideoCodec.stop();
                DecoderLog.info(TAG, "releaseMediaCodec stop success!");
            } catch (Exception e) {
                DecoderLog.exception(e, "releaseMediaCodec stop error:");
            }
            try {
                mVideoCodec.release();
                DecoderLog.info(TAG, "releaseMediaCodec release success!");
            } catch (Exception e) {
                DecoderLog.exception(e, "releaseMediaCodec release error:");
            }
            mVideoCodec = null;
        }
    }

    boolean bStop = false;
    int inputCount = 0;


    /**
     * If the first setup throws, the partly built codec is released and the 100x100 fallback is
     * tried. false comes back only when both attempts fail. mDataWidth and mDataHeight change only
     * when the first attempt succeeds, so a resume after a fallback uses the earlier size.
     */
    public boolean prepare(int w, int h) {
        inputCount = 0;
        dataList.clear();
        try {
            releaseMediaCodec();
            prepareDecoderNormal(w, h);
            mDataWidth = w;
            mDataHeight = h;
        } catch (Exception e) {
            DecoderLog.exception(e, "AirplayDecoder编码器初始化异常 w:" + w + "h:" + h);
            e.printStackTrace();
            try {
                releaseMediaCodec();
                prepareDecoderOther();
            } catch (Exception ex) {
                DecoderLog.exception(e, "AirplayDecoder编码器初始化异常 0,0");
                releaseMediaCodec();
                return false;
            }
        }

        return true;
    }

    /**
     * Guarded by synchronized(dataList) in putDataToList, the input callback and resume.
     */
    List<byte[]> dataList = new ArrayList<>();
    /**
     * Volatile because release sets it and spins on it while a codec callback thread clears it.
     */
    volatile boolean bEnd = false;

    /**
     * Unlike AirplayDecoder, this keeps no statistics, does not trim the backlog and does not
     * clear the queue while stopping.
     */
    public boolean putDataToList(byte[] data) {
        boolean headSet = false;
        if (mHeadData == null) {
            headSet = true;
            mHeadData = data;
        }
        if (checkHead(data, 0)) {
            if (mVideoCodec != null && !bStop) {
                synchronized (dataList) {
                    if (headSet) {
                        dataList.clear();
                    }
                    dataList.add(data);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Blocks the caller, checking every 10 ms, until a codec callback has released the codec and
     * cleared bEnd; it returns at once when no codec exists.
     */
    public synchronized void release() {
        DecoderLog.info(TAG, "release");

        if (mVideoCodec == null) {
            return;
        }
        // 等待解码回调释放解码器
        bEnd = true;
        while (bEnd) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DecoderLog.info(TAG, "release over");
    }

    public void pause() {
        if (bStop) {
            return;
        }
        // Set first so putDataToList rejects new frames while release is waiting.
        bStop = true;
        release();
    }

    /**
     * Frees the codec directly without the bEnd handshake and leaves bStop and bEnd unchanged.
     */
    public void rightNowRelease() {
        releaseMediaCodec();
    }

    /**
     * Acts only after pause has set bStop; it rebuilds the codec on the new surface and requeues
     * the first frame ever received.
     */
    public void resume(Surface surface) {
        if (!bStop) {
            return;
        }
        mSurface = surface;
        DecoderLog.info(TAG, "resume");
        bStop = false;
        prepare(mDataWidth, mDataHeight);
        if (mHeadData != null) {
            synchronized (dataList) {
                dataList.clear();
                dataList.add(mHeadData);
            }
        }
    }
}
