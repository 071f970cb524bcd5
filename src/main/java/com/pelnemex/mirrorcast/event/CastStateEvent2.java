package com.pelnemex.mirrorcast.event;

/**
 * 省电模式下镜像开始（true）或结束（false）。
 */
public class CastStateEvent2 {
    public boolean value;

    public CastStateEvent2(boolean value) {
        this.value = value;
    }
}
