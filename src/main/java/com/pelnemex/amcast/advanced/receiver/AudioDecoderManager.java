/*
 * Singleton that keeps one AAC decoder per sender IP: createDecoder adds one when a client
 * connects, removeDecoder stops and drops it. Both methods lock the instance and then the inner
 * lock object.
 */
package com.pelnemex.amcast.advanced.receiver;

import com.pelnemex.amcast.advanced.api.AMCastReceiverApi;
import com.pelnemex.decoder.audio.WxAACDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 音频解码管理类
 */
public class AudioDecoderManager {


    private static class AudioDecoderHolder {
        public static final AudioDecoderManager INSTANCE = new AudioDecoderManager();
    }

    public static AudioDecoderManager getInstance() {
        return AudioDecoderHolder.INSTANCE;
    }

    private Map<String, WxAACDecoder> decoders = new HashMap<>();

    /**
     * If the receiver is no longer running and decoders already exist, the client is disconnected
     * instead of given a decoder. A second call for the same IP replaces the map entry.
     */
    public synchronized void createDecoder(String ip) {
        if (!AMCastReceiverApi.getInstance().isRunning() && decoders.size() > 0) {
            AMCastReceiverApi.getInstance().disconnectClient(ip);
            return;
        }
        synchronized (lock) {
            WxAACDecoder decoder = new WxAACDecoder(ip);
            decoders.put(ip, decoder);
        }
    }

    /**
     * Returns the live map rather than a copy, so callers see later additions and removals.
     */
    public Map<String, WxAACDecoder> getDecoders() {
        return decoders;
    }

    final Object lock = new Object();

    /**
     * The decoder is stopped before it leaves the map, so no decoder is removed while still
     * running.
     */
    public synchronized void removeDecoder(final String ip) {
        synchronized (lock) {

            if (decoders.containsKey(ip)) {
                if (decoders.get(ip) != null) {
                    decoders.get(ip).stop();
                }
                decoders.remove(ip);
            }

        }
    }
}
