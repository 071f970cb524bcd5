/*
 * Fans a gesture event out to registered listeners through a holder singleton. Dispatch runs on
 * the caller's thread in registration order, and a listener added twice is called twice. The
 * copy-on-write list lets listeners be added or removed during a dispatch, which keeps iterating
 * the snapshot it started with.
 */
package com.pelnemex.mirrorcast.manager;

import com.pelnemex.mirrorcast.event.AccessibilityControlEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PC 端反控手势交给注册的无障碍服务执行。
 */
public class AccessibilityGestureManager {
    private final List<GestureListener> listeners = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {
        private static final AccessibilityGestureManager INSTANCE = new AccessibilityGestureManager();
    }

    public static AccessibilityGestureManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addListener(GestureListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GestureListener listener) {
        listeners.remove(listener);
    }

    /**
     * An exception from one listener stops the remaining listeners for this event.
     */
    public void dispatchToListeners(AccessibilityControlEvent event) {
        for (GestureListener listener : listeners) {
            listener.onGesture(event);
        }
    }

    public interface GestureListener {
        void onGesture(AccessibilityControlEvent event);
    }
}
