/*
 * Process-wide holder of the host name, IP text and InetAddress the UPnP stack binds to.
 * setHostInfo replaces all three, and DlnaServiceConfiguration reads the InetAddress to choose
 * interfaces and addresses, so it must be called before the stack is created. Each field is
 * volatile so a value set on one thread is seen on another.
 */
package com.pelnemex.dlnasdk.application;

import android.content.Context;

import com.pelnemex.dlnareceiver.DlnaReceiver;

import java.net.InetAddress;

/**
 * The address the renderer is announced and served on, set before the DMR starts.
 */
public class AppNetworkState {

    private static final AppNetworkState instance = new AppNetworkState();

    private volatile String hostName;
    private volatile String ipAddress;
    private volatile InetAddress inetAddress;

    public static AppNetworkState getInstance() {
        return instance;
    }

    public void setHostInfo(String hostName, String ipAddress, InetAddress inetAddress) {
        this.hostName = hostName;
        this.ipAddress = ipAddress;
        this.inetAddress = inetAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    /**
     * Delegates to DlnaReceiver, so this is null until DlnaReceiverManager.init has stored the
     * application.
     */
    public Context getContext() {
        return DlnaReceiver.getInstance().getContext();
    }
}
