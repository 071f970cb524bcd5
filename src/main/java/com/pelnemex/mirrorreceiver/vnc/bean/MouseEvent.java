package com.pelnemex.mirrorreceiver.vnc.bean;

/**
 * Immutable pointer event in framebuffer pixels. The third value is the held modifier keys and the
 * fourth the RFB button mask, in the order VncTextureView builds it.
 */
public class MouseEvent {
    private int x;
    private int y;
    private int metaState;
    private int pointerMask;

    public MouseEvent(int x, int y, int metaState, int pointerMask) {
        this.x = x;
        this.y = y;
        this.metaState = metaState;
        this.pointerMask = pointerMask;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getMetaState() {
        return metaState;
    }

    public int getPointerMask() {
        return pointerMask;
    }
}
