/*
 * Adapter whose hooks for video and audio frames, connection, disconnection, messages, events and
 * size changes all do nothing by default, so a subclass overrides only the hooks it needs; every
 * hook is keyed by the sender IP.
 */
package com.pelnemex.amcast.advanced.api.callback;

/**
 * 投屏数据回调抽象类
 */
public abstract class MirrorCallbackAdapter {
    public void onVideoFrame(byte[] data, String ip) {
    }

    public void onConnect(String ip) {
    }

    public void onDisconnect(String ip) {
    }

    public void onMessage(String ip, String message) {
    }

    public void onEvent(String msg, String ip) {
    }

    public void onAudioFrame(byte[] data, String ip) {
    }

    public void onStatusChanged(int width, int height, String ip) {
    }
}
