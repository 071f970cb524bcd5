/*
 * Immutable holder of three per-second counts, set once through the constructor and read only
 * through getters; frame counts are ints and received bytes a long.
 */
package com.pelnemex.decoder.video;

/**
 * One second of decoder statistics, as counted by AirplayDecoder.
 */
public class RenderStatus {
    private int receiveFrameRate;//每秒接收到的视频帧数
    private int renderFrameCount;//每秒渲染到surface上的视频帧数
    private long receiveByteRate;//每秒接收的数据量，单位B

    /**
     * Arguments go in field order: received frames, rendered frames, received bytes.
     */
    public RenderStatus(int receiveFrameRate, int renderFrameCount, long receiveByteRate) {
        this.receiveFrameRate = receiveFrameRate;
        this.renderFrameCount = renderFrameCount;
        this.receiveByteRate = receiveByteRate;
    }

    public int getReceiveFrameRate() {
        return receiveFrameRate;
    }

    public int getRenderFrameCount() {
        return renderFrameCount;
    }

    public long getReceiveByteRate() {
        return receiveByteRate;
    }
}
