package com.pelnemex.dlnareceiver;

import android.app.Application;

/**
 * Entry of the DLNA receiver: keeps the application and the name. Starting the renderer is left to
 * the app (mirror.tv.mirrorreceiver.DlnaReceiverManager).
 */
public class DlnaReceiverManager {

    private static final DlnaReceiverManager instance = new DlnaReceiverManager();

    public static DlnaReceiverManager getInstance() {
        return instance;
    }

    public void init(Application application, String name) {
        DlnaReceiver.getInstance().setContext(application);
        DlnaReceiver.getInstance().setName(name);
    }
}
