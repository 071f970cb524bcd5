package com.pelnemex.mirror.tv.ui.callback;

/**
 * Hands a chosen entry's code to whoever hosts the menu.
 */
public interface IntCallback {
    void onSelect(int code);
}
