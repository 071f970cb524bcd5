package com.pelnemex.mirror.tv.viewmodel.livedata;

import android.graphics.Bitmap;

/**
 * What the tile home shows of this TV: the QR code senders scan and the cast PIN.
 */
public class DeviceLiveData {
    private Bitmap qrCode;
    private String pinCode;

    public Bitmap getQrCode() {
        return qrCode;
    }

    public void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }
}
