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

    public String getString(String name, String key, String defaultValue) {
        return get(name).getString(key, defaultValue);
    }

    public int getInt(String name, String key, int defaultValue) {
        return get(name).getInt(key, defaultValue);
    }

    public void putInt(String name, String key, int value) {
        get(name).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String name, String key, boolean defaultValue) {
        return get(name).getBoolean(key, defaultValue);
    }

    public void putBoolean(String name, String key, boolean value) {
        get(name).edit().putBoolean(key, value).apply();
    }

    public long getLong(String name, String key, long defaultValue) {
        return get(name).getLong(key, defaultValue);
    }

    public void putLong(String name, String key, long value) {
        get(name).edit().putLong(key, value).apply();
    }
}
