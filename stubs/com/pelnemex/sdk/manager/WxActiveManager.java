package com.pelnemex.sdk.manager;

import android.app.Application;
import android.content.Context;

import com.pelnemex.sdk.model.ActiveResult;

/**
 * Stand-in for the licence SDK's activation manager (the SDK and its licence server can't be
 * had). It always refuses: no product is active, no licence contains a function, and activation
 * never succeeds, as on an unlicensed device.
 */
public class WxActiveManager {
    private static final WxActiveManager instance = new WxActiveManager();

    public static WxActiveManager getInstance(Context context) {
        return instance;
    }

    public ActiveResult isActive(String licenseId, String module) {
        return new ActiveResult(false, -1, "not licensed: " + module);
    }

    public boolean containsFunction(String func, String licenseId, String module) {
        return false;
    }

    public void active(Application application, String domain, String licenseId, String module, String version) {
    }
}
