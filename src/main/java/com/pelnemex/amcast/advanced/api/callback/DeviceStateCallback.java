/*
 * Declares the callback that reports when a device described by a ConnectionInfo is found and when
 * it is lost.
 */
package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.bean.ConnectionInfo;

public interface DeviceStateCallback {

    void onDeviceFound(ConnectionInfo info);

    void onDeviceLost(ConnectionInfo info);
}
