/*
 * Keeps one streaming AudioTrack per serial key in a map guarded by deviceMapLock, behind a lazily
 * created singleton. addAudio creates and starts a track for a new serial and does nothing for a
 * known one. The two write methods push PCM synchronously, on the caller's thread, into that
 * serial's track, and writes for an unknown serial are dropped, so addAudio must come first.
 * removeAudio, removeAllAudio and closeDevices stop, release and forget tracks. onPause and
 * onResume pause the playing tracks or restart the paused ones.
 */
package com.pelnemex.decoder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioMirrorManager {

    private static final String TAG = "AudioMirrorManager";
    /**
     * Maps a serial to its track; addAudio stores a track only after it has initialized and
     * started playing.
     */
    private Map<String, AudioTrack> mDeviceAudioMap = new HashMap<>();
    /**
     * Guards map lookups and changes in the add, write, remove, close and volume methods.
     */
    private Object deviceMapLock = new Object();

    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private static class Instance {
        public static final AudioMirrorManager INSTANCE = new AudioMirrorManager();
    }

    public static AudioMirrorManager getInstance() {
        return AudioMirrorManager.Instance.INSTANCE;
    }

    /**
     * Holds both the instance monitor and deviceMapLock. Returns 0 without changes if serial
     * already has a track, -1 if a new track fails to initialize, and otherwise 0 after storing
     * the started track.
     */
    public synchronized int addAudio(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, String serial) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.containsKey(serial)) {
                return 0;
            }
            int channelConfig = isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
            // Bytes per frame: 1 or 2 channels times 1 or 2 bytes per sample, giving 1, 2 or 4.
            int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

            Log.v(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + ((float) sampleRate / (float) 1000) + "kHz, " + desiredFrames + " frames buffer");

            // Let the user pick a larger buffer if they really want -- but ye
            // gods they probably shouldn't, the minimums are pretty low
            // for Android AudioTrack buffers, and some devices fail
            // to play sound at all if the buffer is too low, so we'll
            // err on the safe side here.
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // Ceiling division of the minimum buffer into frames; for 16-bit mono (frameSize 2)
            // and a minimum of 3841 bytes this gives (3841+1)/2 = 1921 frames.
            desiredFrames = Math.max(desiredFrames, (minBufferSize + frameSize - 1) / frameSize);

            int bufferSize = desiredFrames * frameSize;

            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
            // Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid

            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                Log.e(TAG, "Failed during initialization of Audio Track");
                // The failed track is released and not stored, so a later addAudio for the same
                // serial tries again.
                audioTrack.release();
                return -1;
            }
            audioTrack.play();
            // Only a track that is already playing enters the map.
            mDeviceAudioMap.put(serial, audioTrack);
            Log.v(TAG, "SDL audio: got " + ((audioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((audioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + ((float) audioTrack.getSampleRate() / (float) 1000) + "kHz, " + desiredFrames + " frames buffer");
            return 0;
        }

    }

    /**
     * Blocks the caller, with deviceMapLock held, until the whole array is accepted or write
     * reports an error; an unknown serial or a stopped track gets nothing.
     */
    public void audioWriteByteBuffer(byte[] buffer, String serial) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.containsKey(serial)) {
                AudioTrack audioTrack = mDeviceAudioMap.get(serial);

                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    int i = 0;
                    while (i < buffer.length) {
                        // write can take part of the request, so i moves on by the bytes accepted:
                        // 4096 bytes taken as 3000 then 1096 need two calls.
                        int result = audioTrack.write(buffer, i, buffer.length - i);
                        if (result > 0) {
                            i += result;
                        } else if (result == 0) {
                            // nothing written, try again
                        } else {
                            // On error the rest of this buffer is dropped and the method returns.
                            Log.w(TAG, "SDL audio: error return from write(byte)");
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same pattern as the byte version, but it counts in shorts, sleeps 1 ms when write accepts
     * nothing, and returns on error.
     */
    public void audioWriteShortBuffer(short[] buffer, String serial) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.containsKey(serial)) {
                AudioTrack audioTrack = mDeviceAudioMap.get(serial);
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    int i = 0;
                    while (i < buffer.length) {
                        // write(short[]) counts shorts, so i and result are sample counts: 1024
                        // shorts are 2048 bytes.
                        int result = audioTrack.write(buffer, i, buffer.length - i);
                        if (result > 0) {
                            i += result;
                        } else if (result == 0) {
                            try {
                                // Waits about a millisecond while the track buffer is full; an
                                // interrupt is swallowed and the loop continues.
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                // keep writing
                            }
                        } else {
                            Log.w(TAG, "SDL audio: error return from write(short)");
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops and releases every track through removeAudio, which re-enters deviceMapLock on the
     * same thread because Java monitors are reentrant.
     */
    public void closeDevices() {
        synchronized (deviceMapLock) {
            // iterate over a copy, removeAudio changes the map
            for (String serial : new ArrayList<>(mDeviceAudioMap.keySet())) {
                removeAudio(serial);
            }
            mDeviceAudioMap.clear();
        }
    }

    /**
     * Returns the map object itself, not a copy, so later adds and removes show through it.
     */
    public Map<String, AudioTrack> getDeviceMap() {
        synchronized (deviceMapLock) {
            return mDeviceAudioMap;
        }
    }

    /**
     * Pauses only tracks that are playing; an exception from one track is printed and the
     * remaining tracks are still handled.
     */
    public void onPause() {
        for (AudioTrack audio : mDeviceAudioMap.values()) {
            try {
                if (audio.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audio.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Restarts only paused tracks; stopped tracks stay stopped.
     */
    public void onResume() {
        for (AudioTrack audio : mDeviceAudioMap.values()) {
            try {
                if (audio.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                    audio.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stops every stored track in one pass over the values and then empties the map, so a later
     * addAudio for any serial builds a fresh track.
     */
    public void removeAllAudio() {
        synchronized (deviceMapLock) {
            for (AudioTrack audio : mDeviceAudioMap.values()) {
                if (audio != null) {
                    // Tracks are stopped and released, as in removeAudio.
                    audio.stop();
                    audio.release();
                }
            }
            mDeviceAudioMap.clear();
        }
    }

    /**
     * An unknown serial is a no-op; the key is removed even when its stored value is null.
     */
    public void removeAudio(String serial) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.containsKey(serial)) {
                AudioTrack audioTrack = mDeviceAudioMap.get(serial);
                if (audioTrack != null) {
                    audioTrack.stop();
                    audioTrack.release();
                }
                mDeviceAudioMap.remove(serial);
            }
        }
    }

    /**
     * Only the named serial's track changes, and an unknown serial is ignored.
     */
    public void setAudioVolume(float volume, String serial) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.containsKey(serial)) {
                AudioTrack audioTrack = mDeviceAudioMap.get(serial);
                audioTrack.setVolume(volume);
            }
        }
    }
}
