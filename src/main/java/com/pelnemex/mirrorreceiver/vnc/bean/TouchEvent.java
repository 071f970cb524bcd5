package com.pelnemex.mirrorreceiver.vnc.bean;

/**
 * Immutable wheel step at a framebuffer point: pressed scrolls up, released scrolls down.
 */
public class TouchEvent {
    private int x;
    private int y;
    private boolean pressed;

    public TouchEvent(int x, int y, boolean pressed) {
        this.x = x;
        this.y = y;
        this.pressed = pressed;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isPressed() {
        return pressed;
    }
}
