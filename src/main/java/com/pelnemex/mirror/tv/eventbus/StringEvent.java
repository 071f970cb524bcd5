/*
 * Carries one string value, fixed at construction; no setter exists.
 */
package com.pelnemex.mirror.tv.eventbus;

public class StringEvent {
    private String value;

    public StringEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
