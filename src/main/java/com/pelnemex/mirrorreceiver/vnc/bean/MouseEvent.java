package com.pelnemex.mirrorreceiver.vnc.bean;

/**
 * Immutable pointer event in framebuffer pixels. The third value is the held modifier keys and the
 * fourth the RFB button mask, in the order VncCanvas2 builds it.
 */
public class MouseEvent {
    private int x;
    private int y;
    private int buttons;
    private int wheel;

    public MouseEvent(int x, int y, int buttons, int wheel) {
        this.x = x;
        this.y = y;
        this.buttons = buttons;
        this.wheel = wheel;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getButtons() {
        return buttons;
    }

    public int getWheel() {
        return wheel;
    }
}
