/*
 * Connection record layered on AbstractConnectionBean that fills in defaults for a new entry. It
 * orders entries by nickname, then address, then port. An id of 0 marks an entry that has not been
 * saved.
 */
package com.pelnemex.mirrorreceiver.vnc.bean;

import android.widget.ImageView;

import com.pelnemex.mirrorreceiver.vnc.draw.ColorMode;

import vnc.AbstractConnectionBean;

public class ConnectionBean extends AbstractConnectionBean implements Comparable<ConnectionBean> {
    public int surfaceWidth;
    public int surfaceHeight;

    public int versionCode = 0;
    public int repeaterPort;

    /**
     * Id 0 makes isNewBean true until the caller assigns a real id.
     */
    public ConnectionBean() {
        super();
        set_Id(0L);
        setAddress("");
        setPassword("");
        setKeepPassword(true);
        setNickname("test");
        setUserName("test");
        setPort(5900);
        setColorModel(ColorMode.C24bit.getModelName());
        setScaleMode(ImageView.ScaleType.MATRIX);
        setInputMode("TOUCHPAD_MODE");
        setRepeaterId("");
        setMetaListId(1L);
    }

    @Override
    public int compareTo(ConnectionBean other) {
        int result = getNickname().compareTo(other.getNickname());
        if (result == 0) {
            result = getAddress().compareTo(other.getAddress());
            if (result == 0) {
                // This decides ties between equal nicknames and addresses; for example, port 5900
                // against 5901 yields -1.
                result = getPort() - other.getPort();
            }
        }
        return result;
    }

    public ImageView.ScaleType getScaleMode() {
        // This reverses setScaleMode, which stores the constant's string form. Any other stored
        // string makes valueOf throw IllegalArgumentException.
        return ImageView.ScaleType.valueOf(getScaleModeAsString());
    }

    public boolean isNewBean() {
        return get_Id() == 0L;
    }

    public void setScaleMode(ImageView.ScaleType scaleMode) {
        setScaleModeAsString(scaleMode.toString());
    }

    @Override
    public String toString() {
        // Unsaved entries print as "New"; others print as nickname:address:port.
        return isNewBean() ? "New" : getNickname() + ":" + getAddress() + ":" + getPort();
    }
}
