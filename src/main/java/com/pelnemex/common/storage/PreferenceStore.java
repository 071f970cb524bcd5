package com.pelnemex.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.common.AppContext;

/**
 * Values in named SharedPreferences files of the application (AppContext).
 */
public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    private SharedPreferences get(String name) {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String name, String key, String value) {
        get(name).edit().putString(key, value).apply();
    }

    public long getLong(String name, String key, long defaultValue) {
        return get(name).getLong(key, defaultValue);
    }

    public void putLong(String name, String key, long value) {
        get(name).edit().putLong(key, value).apply();
    }
}
