package com.pelnemex.mirrorreceiver.vnc.mgr;

/**
 * Whether a PC session is up; set by the VNC screen, read before another PC is let in.
 */
public class VncManager {
    private volatile boolean connected;

    public static VncManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    private static class InstanceHolder {
        public static final VncManager INSTANCE = new VncManager();
    }
}
