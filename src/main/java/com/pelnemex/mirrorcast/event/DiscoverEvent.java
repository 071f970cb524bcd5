/*
 * Single-flag event; subscribers read the public isDiscovering field directly.
 */
package com.pelnemex.mirrorcast.event;

/**
 * 局域网发现开始（true）或停止（false）。
 */
public class DiscoverEvent {
    public boolean isDiscovering;

    public DiscoverEvent(boolean isDiscovering) {
        this.isDiscovering = isDiscovering;
    }
}
