/*
 * Event carrying a single boolean whose meaning is set by its sender.
 */
package com.pelnemex.mirrorcast.event;

public class FlagEvent {
    public boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
