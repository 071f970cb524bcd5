package com.google.android.gms.cast.tv;

/**
 * Stand-in for the Cast TV receiver API's sender-disconnected event (play-services-cast-tv is not
 * served): the sender that left.
 */
public class SenderDisconnectedEventInfo {
    private final SenderInfo senderInfo;

    public SenderDisconnectedEventInfo(SenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    public SenderInfo getSenderInfo() {
        return senderInfo;
    }
}
