/*
 * Process-wide Observable holding one enabled flag, starting true, whose observers are told only
 * when the flag actually changes.
 */
package com.pelnemex.mirror.tv.receiver;

import java.util.Observable;

/**
 * 注释：单例的Observable
 */

public class ConnectionStateObservable extends Observable {
    private boolean enabled = true;
    private static class InstanceHolder {
        public static final ConnectionStateObservable INSTANCE =
                new ConnectionStateObservable();
    }
    public static ConnectionStateObservable getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if(this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        // setChanged is needed because notifyObservers does nothing unless the changed flag is
        // set; observers get a null argument and read isEnabled.
        this.setChanged();
        this.notifyObservers();
    }
}
