package com.pelnemex.common;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for the base packages. CommonInitializer sets it at start-up through
 * androidx.startup; getContext is null until init has run.
 */
public class AppContext {
    private static final AppContext instance = new AppContext();
    private static Context context;
    private Application application;

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void init() {
        context = application.getApplicationContext();
    }
}
