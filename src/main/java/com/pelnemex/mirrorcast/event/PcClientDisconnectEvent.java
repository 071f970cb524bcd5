/*
 * Event pairing a client IP with an integer code; the code values are not defined here.
 */
package com.pelnemex.mirrorcast.event;

public class PcClientDisconnectEvent {
    public String ip;
    public int code;

    public PcClientDisconnectEvent(String ip, int code) {
        this.ip = ip;
        this.code = code;
    }
}
