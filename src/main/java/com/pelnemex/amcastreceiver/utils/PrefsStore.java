package com.pelnemex.amcastreceiver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.amcastreceiver.ReceiverManager;

/**
 * Named SharedPreferences files of the receiver; the context is ReceiverManager's, so init must
 * have run first.
 */
public class PrefsStore {

    private static class InstanceHolder {
        public static final PrefsStore instance = new PrefsStore();
    }

    public static PrefsStore getInstance() {
        return InstanceHolder.instance;
    }

    private SharedPreferences getPrefs(String name) {
        return ReceiverManager.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String name, String key, boolean defaultVal) {
        return getPrefs(name).getBoolean(key, defaultVal);
    }

    public void putBoolean(String name, String key, boolean value) {
        getPrefs(name).edit().putBoolean(key, value).apply();
    }
}
