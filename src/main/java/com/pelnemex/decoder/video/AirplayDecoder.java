/*
 * Decodes a stream of H.264 or H.265 frames onto an Android Surface with MediaCodec, holding
 * incoming frames in a shared queue until the codec asks for input. Callers run prepare with the
 * frame size and then feed frames through putDataToList. On API 21 and above, codec callbacks take
 * frames from the queue and render each output buffer; below API 21, a polling loop on the
 * "syncDecode" executor does the same work. release frees the codec and sets bStop, which makes
 * callbacks, the loop and putDataToList drop their work; resume rebuilds the codec with the last
 * size and requeues the first frame ever received. A watchdog started by each prepare reports a
 * render error if nothing renders within three seconds, and receive and render counters go to the
 * optional RenderInfoCallback about once a second.
 */
package com.pelnemex.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.pelnemex.amcast.advanced.receiver.ExecutorRegistry;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AirplayDecoder {
    private final static String TAG = "AirplayDecoder";
    /**
     * Set to true by the first rendered output buffer in either decode path; the checkRender
     * watchdog reads it.
     */
    private boolean render;
    private int receiveFrameRate;//从接收数据，每秒接收到的视频帧数
    private int renderFrameCount;//渲染到surface上的视频帧数
    private long receiveByteRate;//每秒接收的数据量，单位B
    /**
     * Zero means no window has started yet; putDataToList sets it when it first queues a frame
     * while a RenderInfoCallback is set.
     */
    private long time;//统计时间，毫秒
    private RenderInfoCallback renderInfoCallback;

    private boolean useH265=false;//默认H264解码

    public RenderInfoCallback getRenderInfoCallback() {
        return renderInfoCallback;
    }

    public void setRenderInfoCallback(RenderInfoCallback renderInfoCallback) {
        this.renderInfoCallback = renderInfoCallback;
    }

    /**
     * Static, so it is shared by every instance; prepareDecoderNormal overwrites it from useH265
     * before each codec is created.
     */
    private static String mimeType = "video/avc"; // H.264 Advanced Video
    /**
     * Held while a codec is created, configured and started, and while releaseMediaCodec stops it,
     * so a release from a callback or another thread waits for setup to finish.
     */
    private Lock mCodecLock = new ReentrantLock();

    /**
     * With index 0, which is how putDataToList calls it, this accepts a four-byte 00 00 00 01 or
     * three-byte 00 00 01 prefix; a frame beginning 00 00 01 65 passes the second test, and arrays
     * too short for the bytes tested throw ArrayIndexOutOfBoundsException.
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
    /**
     * Width and height of the last successful prepare, which resume reuses.
     */
    int mDataWidth;
    int mDataHeight;
    Surface mSurface;
    AirplayDecoderCallback mAirplayCallBack;
    /**
     * The first frame ever passed to putDataToList; nothing here resets it, and resume puts it
     * back at the head of the queue.
     */
    byte[] mHeadData;

    public AirplayDecoder(Surface surface) {
        mSurface = surface;
    }

    public void setCallback(AirplayDecoderCallback callback) {
        mAirplayCallBack = callback;
    }

    /**
     * 当解码器3s内没有渲染出画面，则表示解码失败，如黑屏
     */
    private void checkRender() {
        // Each prepare starts its own thread; after 3000 ms, if no frame has rendered, it notifies
        // the callback and calls release, which frees the codec and sets bStop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    if (!render) {
                        if (mAirplayCallBack != null) {
                            mAirplayCallBack.onRenderError();
                        }
                        release();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void prepareDecoderNormal(int w, int h, Surface surface) throws Exception {
        // Cleared first so that callbacks from the new codec do not treat an earlier stop request
        // as their own and release it.
        bStop = false;
        if (useH265) {
            mimeType="video/hevc";
        } else {
            mimeType="video/avc";
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, w, h);
        mCodecLock.lock();
        try {
            mVideoCodec = MediaCodec.createDecoderByType(mimeType);
            DecoderLog.info(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DecoderLog.info(TAG, "above api 21, callback");
                // MediaCodec requires setCallback before configure for the codec to run in
                // asynchronous mode, so this must stay ahead of the configure call.
                mVideoCodec.setCallback(new MediaCodec.Callback() {
                    @Override
                    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                        DecoderLog.info(TAG, "onError:" + e.getLocalizedMessage());
                        // A codec error only leads to release while a stop is pending; otherwise
                        // it is just logged.
                        if (bStop) {
                            DecoderLog.info(TAG, "onOutputBufferAvailable end release");
                            releaseMediaCodec();
                            bStop = false;
                        }
                    }

                    @Override
                    public void onInputBufferAvailable(MediaCodec codec, int index) {
                        // The first input callback after a stop request releases the codec, then
                        // clears bStop so the request is handled once.
                        if (bStop) {
                            DecoderLog.info(TAG, "onInputBufferAvailable end release");
                            releaseMediaCodec();
                            bStop = false;
                            return;
                        }
                        // Counts every input callback, including ones with a negative index;
                        // prepare resets it.
                        inputCount++;

                        if (index < 0) {
                            return;
                        }

                        try {
                            // Uses the same monitor as putDataToList, so reading the head frame
                            // and removing it cannot interleave with producers, and the null check
                            // catches a codec released by another thread.
                            synchronized (dataList) {
                                if (mVideoCodec == null) {
                                    return;
                                }
                                if (dataList.size() > 0) {
                                    // 得到当前有效的字节数组
                                    byte[] array = dataList.get(0);
                                    inputBuffer = mVideoCodec.getInputBuffer(index);
                                    // 清空缓存
                                    inputBuffer.clear();
                                    // 开始为缓冲区inputBuffer填数据
                                    inputBuffer.put(array);
                                    // Queues exactly the frame's bytes, stamped with wall-clock
                                    // milliseconds and no flags.
                                    mVideoCodec.queueInputBuffer(index, 0, array.length, System.currentTimeMillis(), 0);
                                    inputBuffer.clear();

                                    // 数据送入解码器之后，将其移除掉
                                    dataList.remove(0);
                                } else {
                                    // 没有数据时提交空的配置缓冲区
                                    mVideoCodec.queueInputBuffer(index, 0, 0, System.currentTimeMillis(), MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                }
                            }
                        } catch (Exception ex) {
                            DecoderLog.exception(ex, "AirplayDecoder读取内存或者释放内存 出错！");
                        }
                    }

                    @Override
                    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                        if (bStop) {
                            DecoderLog.info(TAG, "onOutputBufferAvailable end release");
                            releaseMediaCodec();
                            bStop = false;
                            return;
                        } else {
                            if (mVideoCodec == null) {
                                return;
                            }
                            try {
                                // Passing true sends the decoded frame to the configured Surface
                                // and returns the buffer to the codec.
                                mVideoCodec.releaseOutputBuffer(index, true);
                                renderFrameCount++;
                                render = true;
                            } catch (Exception e) {
                                DecoderLog.exception(e, "AirplayDecoderonOutputBufferAvailable error！");
                            }
                        }
                    }

                    @Override
                    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                        DecoderLog.info(TAG, "onOutputFormatChanged format:" + format);
                        if (mAirplayCallBack != null) {
                            // Passes the decoded width and height from the new output format to
                            // the listener.
                            mAirplayCallBack.resetFormat(format.getInteger("width"), format.getInteger("height"));
                        }
                    }
                });
            }
            // No crypto object and flags 0, so the codec is configured as a decoder that renders
            // to the given surface.
            mVideoCodec.configure(mediaFormat, surface, null, 0);
            mVideoCodec.start();
        } finally {
            mCodecLock.unlock();
        }
        // Older platforms have no callback API, so a polling loop is started on the named executor
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DecoderLog.info(TAG, "below api 21, sync");
            ExecutorRegistry.getExecutor("syncDecode").execute(new Runnable() {
                @Override
                public void run() {
                    syncDecode();

                }
            });

        }

        checkRender();
        DecoderLog.info(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    /**
     * stop and release are tried separately so a failing stop still leads to release; nulling the
     * field makes later calls and callbacks skip the codec.
     */
    private void releaseMediaCodec() {
        mCodecLock.lock();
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
        mCodecLock.unlock();

    }

    /**
     * Shared stop request, written by caller threads, codec callbacks and the sync loop.
     */
    boolean bStop = false;
    int inputCount = 0;
    ByteBuffer inputBuffer;


    /**
     * Clears the queue and input count, releases any current codec and builds a new one; the size
     * is stored only when setup succeeds, and any exception gives false.
     */
    public boolean prepare(int w, int h) {
        inputCount = 0;
        dataList.clear();
        try {
            releaseMediaCodec();
            prepareDecoderNormal(w, h, mSurface);
            mDataWidth = w;
            mDataHeight = h;
            DecoderLog.info(TAG, "编码器初始化成功" + h + "  " + w);
        } catch (Exception e) {
            e.printStackTrace();
            DecoderLog.warn(TAG, "config error");
            return false;
        }

        return true;
    }

    private int iFrameCount;

    /**
     * Trims the backlog by removing every frame from the first I-frame up to, but not including,
     * the second. For example, [P1, I1, P2, P3, I2, P4] becomes [P1, I2, P4]: P1 is kept at count
     * 0, I1, P2 and P3 are removed at count 1, and I2 raises the count to 2 and stops the walk.
     * With one I-frame, everything from it to the end is removed; with none, nothing is. It is
     * only called inside synchronized(dataList), which iterating a synchronized list requires.
     */
    private void removeFrame() {
        iFrameCount = 0;
        Iterator<byte[]> iter = dataList.iterator();
        while (iter.hasNext()) {
            if (CheckIFrame.isIFrame(iter.next())) {
                iFrameCount++;
            }

            if (iFrameCount == 1) {
                iter.remove();
            }

            if (iFrameCount == 2) break;
        }
    }

    /**
     * Each compound read-and-remove or check-and-add is wrapped in synchronized(dataList), so this
     * list object also serves as the shared monitor.
     */
    List<byte[]> dataList = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Limits the length log to the first ten frames.
     */
    int count = 0;

    /**
     * Returns true only when the frame starts with a start code and a codec exists that is not
     * stopping; otherwise it returns false and the frame is dropped.
     */
    public boolean putDataToList(byte[] data) {
        synchronized (dataList) {
            // While a stop is pending, the frames already queued are also discarded.
            if (bStop) {
                dataList.clear();
                return false;
            }
            if (count < 10) {
                DecoderLog.info(TAG, "putDataToList length:" + data.length);
                count++;
            }
            // Counted before validation, so rejected frames are included in the receive figures.
            receiveFrameRate++;
            receiveByteRate = receiveByteRate + data.length;
            boolean headSet = false;
            if (mHeadData == null) {
                headSet = true;
                mHeadData = data;
                DecoderLog.info(TAG, "putDataToList length:" + data.length);
            }
            if (checkHead(data, 0)) {
                if (mVideoCodec != null && !bStop) {
                    // The queue is emptied only when this very frame became mHeadData, so decoding
                    // starts from it.
                    if (headSet) {
                        dataList.clear();
                    }
                    if (null != dataList) {
                        // Once 100 frames are waiting, removeFrame drops one I-frame group before
                        // the new frame is added.
                        if (dataList.size() >= 100) {
                            WXCastLog.d(TAG, "dataList size " + dataList.size() + "removeFrame ");
                            removeFrame();
                        }
                        dataList.add(data);
                        if (null != renderInfoCallback) {
                            if (0 == time) {
                                time = System.currentTimeMillis();
                            }

                            // Reports are only sent when a frame arrives, so gaps in input delay
                            // them; for example, 30 frames of 4000 bytes in a window report 30
                            // received and 120000 bytes, and then all three counters restart at
                            // zero.
                            if (System.currentTimeMillis() - time >= 1000) {//1s统计一次
                                time = System.currentTimeMillis();
                                renderInfoCallback.onRenderStatus(new RenderStatus(receiveFrameRate, renderFrameCount, receiveByteRate));
                                receiveFrameRate = 0;
                                renderFrameCount = 0;
                                receiveByteRate = 0;
                            }
                        }
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Both dequeue calls use a zero timeout, so each pass feeds at most one frame, renders at most
     * one output and then loops again until bStop is set or the codec is gone.
     */
    private void syncDecode() {

        if (mVideoCodec == null) {
            return;
        }

        // Input buffers are fetched once and indexed by the dequeued input index.
        ByteBuffer[] inputBuffers = mVideoCodec.getInputBuffers();
        mVideoCodec.getOutputBuffers();

        while (!bStop) {
            if (mVideoCodec == null) {
                return;
            }
            try {
                inputCount++;
                int inputBufferIndex = mVideoCodec.dequeueInputBuffer(0);
                if (inputBufferIndex >= 0) {

                    synchronized (dataList) {
                        if (dataList.size() > 0) {
                            // 得到当前有效的字节数组
                            byte[] array = dataList.get(0);
                            ByteBuffer buffer = inputBuffers[inputBufferIndex];
                            // 清空缓存
                            buffer.clear();
                            // 开始为缓冲区inputBuffer填数据
                            buffer.put(array);
                            // Frames on this path are queued with timestamp 0.
                            mVideoCodec.queueInputBuffer(inputBufferIndex, 0, array.length, 0, 0);
                            buffer.clear();

                            // 数据送入解码器之后，将其移除掉
                            dataList.remove(0);
                        } else {
                            // 没有数据时提交空的配置缓冲区
                            mVideoCodec.queueInputBuffer(inputBufferIndex, 0, 0, System.currentTimeMillis(), MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        }
                    }

                }
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // 得到可用的输出buffer 的   index
                int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(bufferInfo, 0);

                if (outputBufferIndex >= 0) {

                    // 释放输出缓存buffer并渲染到surface
                    mVideoCodec.releaseOutputBuffer(outputBufferIndex, true);
                    renderFrameCount++;
                    render = true;

                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    DecoderLog.info(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {  // 输出格式发生改变
                    MediaFormat newFormat = mVideoCodec.getOutputFormat();
                    DecoderLog.info(TAG, "INFO_OUTPUT_FORMAT_CHANGED format:" + newFormat);
                    if (mAirplayCallBack != null && mVideoCodec != null) {
                        mAirplayCallBack.resetFormat(newFormat.getInteger("width"), newFormat.getInteger("height"));
                    }
                }

            } catch (Exception ex) {
                DecoderLog.info(TAG, ex.toString());
                bStop = false;
            }

        }
        DecoderLog.info(TAG, "syncDecode end release");
        // Cleared on exit so the stop request that ended the loop does not affect the next
        // prepare.
        bStop = false;
    }

    /**
     * Read only when a codec is created, so it takes effect at the next prepare or resume.
     */
    public void setUseH265(boolean useH265) {
        this.useH265 = useH265;
    }

    /**
     * Returns early when no codec exists. Otherwise it frees the codec, sets bStop so callbacks,
     * the loop and putDataToList stop, and calls shutdown on the executor registered as
     * "syncDecode".
     */
    public synchronized void release() {
        DecoderLog.info(TAG, "release");

        if (mVideoCodec == null) {
            return;
        }
        releaseMediaCodec();
        bStop = true;
        ExecutorRegistry.getExecutor("syncDecode").shutdown();
    }

    public void pause() {
        if (bStop) {
            return;
        }
        // Set before release so the flag stays set even when release returns early without a
        // codec, which lets a later resume rebuild.
        bStop = true;
        release();
    }

    /**
     * Same steps as release but without the instance monitor.
     */
    public void rightNowRelease() {
        DecoderLog.info(TAG, "release");

        if (mVideoCodec == null) {
            return;
        }
        releaseMediaCodec();
        bStop = true;
        ExecutorRegistry.getExecutor("syncDecode").shutdown();
    }

    /**
     * Acts only after a pause or release; it swaps in the new surface, prepares at the last good
     * size and leaves the queue holding just the first frame received.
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
