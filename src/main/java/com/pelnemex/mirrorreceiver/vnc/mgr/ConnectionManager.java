package com.pelnemex.mirrorreceiver.vnc.mgr;

import com.pelnemex.common.Thread.ThreadPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus between the screen and the RFB session: the screen sends codes (4663 mouse, 4368
 * resume, ...) with their parameter, and every listener gets them in order on one pool thread, so
 * no socket write runs on the UI thread.
 */
public class ConnectionManager {
    private final List<Listener<Object>> listeners = new CopyOnWriteArrayList<>();

    public static ConnectionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(Listener<Object> listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener<Object> listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final int code, final Object param) {
        ThreadPool.named("vnc_connection_event").execute(new Runnable() {
            @Override
            public void run() {
                for (Listener<Object> listener : listeners) {
                    listener.onEvent(code, param);
                }
            }
        });
    }

    public interface Listener<T> {
        void onEvent(int code, T param);
    }

    private static class InstanceHolder {
        public static final ConnectionManager INSTANCE = new ConnectionManager();
    }
}
