package com.pelnemex.airplayreceiver.api.callback;

/**
 * A video a client casts by URL (with a separate audio URL for split streams), its play commands,
 * and the position, length and play state the native side asks back. Times are in milliseconds;
 * isPlaying answers 1 or 0.
 */
public interface OnlineVideoChannelCallback {

    void onlineVideoInit(String url, String remoteIP);

    void onlineAudioInit(String url, String remoteIP);

    void onlineVideoSeekTo(int ms, String remoteIP);

    void onlineVideoSetPlayState(int state, String remoteIP);

    void onlineVideoQuit(String remoteIP);

    int getVideoCurTime(String remoteIP);

    int getVideoTotalTime(String remoteIP);

    int isPlaying(String remoteIP);
}
