package com.pelnemex.airplayreceiver.api.callback;

/**
 * A client's PCM sound: its format, then samples as bytes or shorts, volume and the end.
 * audioInit answers 0 when the sound can be played.
 */
public interface AudioChannelCallback {

    int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, String remoteIP);

    void audioWriteByteBuffer(byte[] buffer, String remoteIP);

    void audioWriteShortBuffer(short[] buffer, String remoteIP);

    void audioQuit(String remoteIP);

    void setAudioVolume(float volume, String remoteIP);
}
