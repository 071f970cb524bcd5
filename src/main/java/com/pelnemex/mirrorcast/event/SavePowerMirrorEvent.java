/*
 * Single-flag event; the public started field is initialised by the constructor.
 */
package com.pelnemex.mirrorcast.event;

/**
 * 省电模式下镜像开始（true）或结束（false）。
 */
public class SavePowerMirrorEvent {
    public boolean started;

    public SavePowerMirrorEvent(boolean started) {
        this.started = started;
    }
}
