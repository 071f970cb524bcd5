/*
 * Listener notified when a mirror sender device connects or disconnects.
 */
package com.pelnemex.mirror.tv.mgr.callback

import com.pelnemex.mirror.tv.model.MirrorSenderDevice

interface MirrorSenderDeviceCallback {
    fun onDeviceConnected(device: MirrorSenderDevice)
    fun onDeviceDisconnected(device: MirrorSenderDevice)
}
