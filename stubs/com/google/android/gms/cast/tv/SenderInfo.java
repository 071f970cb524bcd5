package com.google.android.gms.cast.tv;

/**
 * Stand-in for the Cast TV receiver API's sender description (play-services-cast-tv is not
 * served): the id of a connected sender.
 */
public class SenderInfo {
    private final String senderId;

    public SenderInfo(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }
}
