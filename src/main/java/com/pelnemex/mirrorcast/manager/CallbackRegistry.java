/*
 * Holder singleton that calls every registered listener's onEvent() on the caller's thread, in
 * registration order. Duplicates are allowed and each copy is called; removeListener removes one
 * occurrence. The copy-on-write list keeps an ongoing notification unaffected by concurrent
 * changes.
 */
package com.pelnemex.mirrorcast.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 投屏尺寸需要重新下发时通知监听者（新的镜像客户端加入时）。
 */
public class CallbackRegistry {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {
        private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    }

    public static CallbackRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onEvent();
        }
    }

    public interface Listener {
        void onEvent();
    }
}
