package com.google.android.gms.cast.tv;

import android.content.Context;

/**
 * Stand-in for the Cast TV receiver API's options (play-services-cast-tv is not served): the
 * version code and the status text the receiver shows to senders.
 */
public class CastReceiverOptions {
    private final int versionCode;
    private final String statusText;

    private CastReceiverOptions(int versionCode, String statusText) {
        this.versionCode = versionCode;
        this.statusText = statusText;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public static class Builder {
        private int versionCode;
        private String statusText;

        public Builder(Context context) {
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setStatusText(String statusText) {
            this.statusText = statusText;
            return this;
        }

        public CastReceiverOptions build() {
            return new CastReceiverOptions(versionCode, statusText);
        }
    }
}
