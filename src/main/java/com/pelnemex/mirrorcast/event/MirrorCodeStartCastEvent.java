/*
 * Holds the JSON string unparsed, so subscribers must parse it themselves.
 */
package com.pelnemex.mirrorcast.event;

/**
 * 投屏码投屏，value 为通道收到的原始 JSON。
 */
public class MirrorCodeStartCastEvent {
    public String value;

    public MirrorCodeStartCastEvent(String value) {
        this.value = value;
    }
}
