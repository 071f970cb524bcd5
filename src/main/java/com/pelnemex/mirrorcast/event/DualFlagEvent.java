/*
 * Two-flag event whose public, mutable fields are set by the constructor and read directly by
 * subscribers.
 */
package com.pelnemex.mirrorcast.event;

/**
 * 镜像客户端连接状态：first 为是否首次开始投屏，connected 为是否已连接。
 */
public class DualFlagEvent {
    public boolean first;
    public boolean connected;

    public DualFlagEvent(boolean first, boolean connected) {
        this.first = first;
        this.connected = connected;
    }
}
