package com.pelnemex.mirrorreceiver.vnc.bean;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Android key codes to the X keysyms that RFB key events carry.
 */
public class KeyMapTable {
    public static final Map<Integer, Entry> keyMap = new HashMap<>();

    static {
        keyMap.put(KeyEvent.KEYCODE_ENTER, new Entry(0xff0d));
    }

    public static class Entry {
        public final int keySym;

        Entry(int keySym) {
            this.keySym = keySym;
        }
    }
}
