/*
 * Carries one boolean flag, fixed at construction since no setter exists.
 */
package com.pelnemex.mirror.tv.eventbus;

public class BooleanEvent {
    private boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
