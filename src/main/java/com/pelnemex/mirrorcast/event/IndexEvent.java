package com.pelnemex.mirrorcast.event;

/**
 * 屏幕旋转，index 为 Surface.ROTATION_* 值。
 */
public class IndexEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
