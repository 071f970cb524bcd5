/*
 * Pairs a client IP with a message; MirrorEventDispatcher logs both fields and passes the bean on.
 */
package com.pelnemex.mirrorcast.screencast.bean;

public class MirrorErrorBean {
    public String ip;
    public String msg;

    public MirrorErrorBean(String ip, String msg) {
        this.ip = ip;
        this.msg = msg;
    }
}
