/*
 * Holder singleton that logs each event with the bean's IP and message, then calls listeners
 * synchronously on the caller's thread, in registration order. This class can only add listeners,
 * and a listener added twice is called twice.
 */
package com.pelnemex.mirrorcast.screencast.mgr;

import com.pelnemex.mirrorcast.screencast.bean.MirrorErrorBean;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 镜像结果事件（MIRROR_SUCCESS、MIRROR_FAIL）分发。
 */
public class MirrorEventDispatcher {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {
        private static final MirrorEventDispatcher INSTANCE = new MirrorEventDispatcher();
    }

    public static MirrorEventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void dispatch(String event, MirrorErrorBean bean) {
        // bean must not be null, because its fields are read before any listener runs.
        WXCastLog.d("MirrorEventDispatcher", event + " ip:" + bean.ip + " msg:" + bean.msg);
        for (Listener listener : listeners) {
            listener.onMirrorEvent(event, bean);
        }
    }

    public interface Listener {
        void onMirrorEvent(String event, MirrorErrorBean bean);
    }
}
