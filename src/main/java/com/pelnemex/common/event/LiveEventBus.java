package com.pelnemex.common.event;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Events by key: a value posted under a key reaches every observer of that key, on the main
 * thread.
 */
public class LiveEventBus {
    private static final LiveEventBus instance = new LiveEventBus();
    private final Map<String, Channel<Object>> channels = new HashMap<>();

    public static LiveEventBus get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> with(String key, Class<T> type) {
        Channel<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    public Channel<Object> with(String key) {
        return with(key, Object.class);
    }

    public static class Channel<T> extends MutableLiveData<T> {
    }
}
