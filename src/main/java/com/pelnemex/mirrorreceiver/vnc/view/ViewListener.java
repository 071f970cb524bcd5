package com.pelnemex.mirrorreceiver.vnc.view;

/**
 * Listener a view holder reports its views' events to.
 */
public interface ViewListener<T> {
}
