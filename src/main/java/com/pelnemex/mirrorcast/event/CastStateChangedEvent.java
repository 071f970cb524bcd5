/*
 * Event carrying one integer state; its values are not defined here.
 */
package com.pelnemex.mirrorcast.event;

public class CastStateChangedEvent {
    public int state;

    public CastStateChangedEvent(int state) {
        this.state = state;
    }
}
