// Stands in for the API-level compatibility factory of the VNC viewer library the project's VNC
// code was built on (not served by any registry): only the memory class that VncTextureView asks for.
package com.pelnemex.androidvnc.antlersoft.android.bc;

import android.app.ActivityManager;

public class BCFactory {
    private static final BCFactory INSTANCE = new BCFactory();

    public static BCFactory getInstance() {
        return INSTANCE;
    }

    public BCActivityManager getBCActivityManager() {
        return new BCActivityManager();
    }

    public static class BCActivityManager {
        /** The app's heap limit in megabytes. */
        public int getMemoryClass(ActivityManager activityManager) {
            return activityManager.getMemoryClass();
        }
    }
}
