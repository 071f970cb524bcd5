package com.pelnemex.dlnareceiver;

import android.content.Context;

/**
 * The receiver's context and the name the renderer is announced under.
 */
public class DlnaReceiver {

    private static final DlnaReceiver instance = new DlnaReceiver();

    private Context context;
    private volatile String name;

    public static DlnaReceiver getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    /**
     * Read when the DMR starts, so a new name shows after the DMR is restarted.
     */
    public void setName(String name) {
        this.name = name;
    }
}
