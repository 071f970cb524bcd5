/*
 * Event carrying one public string, unvalidated; null is accepted.
 */
package com.pelnemex.mirrorcast.event;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
