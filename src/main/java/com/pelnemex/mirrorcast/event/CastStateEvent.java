/*
 * handle() ignores every state except 4; for 4 it closes all mirror clients through
 * MirrorSocketServlet, on the calling thread.
 */
package com.pelnemex.mirrorcast.event;

import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;

/**
 * 投屏状态事件，由 ListenerService 在主线程调用 handle()。state 4：对端要求停止镜像。
 */
public class CastStateEvent {
    public int state;

    public CastStateEvent(int state) {
        this.state = state;
    }

    public void handle() {
        if (state == 4) {
            MirrorSocketServlet.closeClients();
        }
    }
}
