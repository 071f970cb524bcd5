/*
 * Single receiver-side hub over AMCastReceiverApi: it configures and starts the cast receiver and
 * relays what the receiver reports to screens. Stream callbacks (frames, connect, disconnect,
 * messages, events, size changes) go to the base adapter first and then to each registered
 * MirrorCallbackAdapter. Device found and lost reports become MirrorSenderDevice values for the
 * sender-device listeners. Setup runs initAmcast and then registerListeners, which hands this
 * object to the receiver as both stream callback and device listener; initPlayer and releasePlayer
 * bracket playback on a screen.
 */
package com.pelnemex.mirror.tv.mgr

import android.app.Activity
import android.app.Application
import com.pelnemex.amcast.advanced.api.AMCastReceiverApi
import com.pelnemex.amcast.advanced.api.callback.AmcastViewCallback
import com.pelnemex.amcast.advanced.api.callback.ConnectCallback
import com.pelnemex.amcast.advanced.api.callback.DeviceStateCallback
import com.pelnemex.amcast.advanced.api.callback.MirrorCallbackAdapter
import com.pelnemex.amcast.advanced.receiver.bean.ConnectionInfo
import com.pelnemex.mirror.tv.mgr.callback.MirrorSenderDeviceCallback
import com.pelnemex.mirror.tv.model.MirrorSenderDevice
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 类描述：广播投屏服务
 */

class MirrorManager : MirrorCallbackAdapter(), DeviceStateCallback {

    /**
     * senderDeviceListeners is a plain list, not synchronized. castCallbacks is changed by screens
     * on the main thread while the receiver's threads dispatch; each dispatch walks a snapshot.
     */
    private val senderDeviceListeners = ArrayList<MirrorSenderDeviceCallback>()
    private val castCallbacks = CopyOnWriteArrayList<MirrorCallbackAdapter>()

    fun addCastCallback(callback: MirrorCallbackAdapter) {
        castCallbacks.add(callback)
    }

    /**
     * Each relay calls super first, then every registered callback in registration order. A
     * callback added during the walk is missed by that walk, because CopyOnWriteArrayList iterates
     * a snapshot.
     */
    override fun onVideoFrame(data: ByteArray?, ip: String?) {
        super.onVideoFrame(data, ip)
        castCallbacks.forEach {
            it.onVideoFrame(data,ip)
        }
    }

    override fun onConnect(ip: String?) {
        super.onConnect(ip)
        castCallbacks.forEach {
            it.onConnect(ip)
        }
    }

    override fun onDisconnect(ip: String?) {
        super.onDisconnect(ip)

        castCallbacks.forEach {
            it.onDisconnect(ip)
        }
    }

    override fun onMessage(ip: String?, message: String?) {
        super.onMessage(ip, message)
        castCallbacks.forEach {
            it.onMessage(ip,message)
        }
    }

    override fun onEvent(msg: String?, ip: String?) {
        super.onEvent(msg, ip)
        castCallbacks.forEach {
            it.onEvent(msg,ip)
        }
    }

    override fun onAudioFrame(data: ByteArray?, ip: String?) {
        super.onAudioFrame(data, ip)
        castCallbacks.forEach {
            it.onAudioFrame(data,ip)
        }
    }

    override fun onStatusChanged(width: Int, height: Int, ip: String?) {
        super.onStatusChanged(width, height, ip)
        castCallbacks.forEach {
            it.onStatusChanged(width,height, ip)
        }
    }

    /**
     * MirrorSenderDevice takes the sender's name, IP and type from ConnectionInfo. The last
     * argument is true here and in onDeviceLost.
     */
    override fun onDeviceFound(senderDevice: ConnectionInfo) {
        val device = MirrorSenderDevice(
            senderDevice.name,
            senderDevice.ip,
            senderDevice.deviceType,
            true
        )
        senderDeviceListeners.forEach {
            it.onDeviceConnected(device)
        }
    }

    override fun onDeviceLost(senderDevice: ConnectionInfo) {
        val device = MirrorSenderDevice(
            senderDevice.name,
            senderDevice.ip,
            senderDevice.deviceType,
            true
        )
        senderDeviceListeners.forEach {
            it.onDeviceDisconnected(device)
        }
    }

    fun closeAllConnections() {
        // Disconnection runs on the shared executor, so this returns at once and the connections
        // close later, off the caller's thread.
        ExecutorManager.getInstance().execute {
            AMCastReceiverApi.getInstance().disconnectAll()
        }
    }

    /**
     * Initializes the receiver under the given name, passing empty strings and null for the three
     * trailing arguments.
     */
    fun initAmcast(application: Application, name: String) {
        //投屏初始化
        AMCastReceiverApi.initReceiver(application, name, "", "", null)
        // Device type 4 (TV) replaces the type the receiver's init took from the UI mode.
        AMCastReceiverApi.getInstance().setDeviceType(4)
    }

    fun initPlayer(activity: Activity, amcastViewCallback: AmcastViewCallback){
        AMCastReceiverApi.getInstance().initPlayer(activity, amcastViewCallback)
    }
    /**
     * 投屏断开
     */
    fun releasePlayer() {
        AMCastReceiverApi.getInstance().releasePlayer()
    }

    fun removeCastCallback(callback: MirrorCallbackAdapter) {
        castCallbacks.remove(callback)
    }
    /**
     * port defaults to 15333, the port MirrorServerCore starts its mirror service on. Because the
     * callback parameter follows the default, a caller that omits port must pass
     * castConnectCallback by name.
     */
    fun connectToDevice(ip:String, port:Int = 15333,castConnectCallback: ConnectCallback) {
        AMCastReceiverApi.getInstance().requestCast(ip,port,castConnectCallback)
    }
    /**
     * 设置设备名
     */
    fun setDeviceName(deviceName: String) {
        AMCastReceiverApi.getInstance().setReceiverName(deviceName)
    }

    fun setAudioEnabled(enabled: Boolean){
        AMCastReceiverApi.getInstance().setAudioEnabled(enabled)
    }

    fun setSoftDecode(softDecode: Boolean){
        // true selects receiver mode 2 and false selects mode 1.
        AMCastReceiverApi.getInstance().setReceiverMode(if (softDecode) 2 else 1);
    }

    fun registerListeners(){
        // Of the three ports given to startAMCastService, 4486 and 14486 are the pair that
        // MirrorServerCore.startDiscovery searches on. Passing this object both here and to
        // addDeviceListener routes stream data and device reports into the overrides above.
        AMCastReceiverApi.getInstance().startAMCastService(4486, 14486, 25432, this)
        AMCastReceiverApi.getInstance().addDeviceListener(this)
    }


    /**
     * Returns one shared instance, created once when the holder object is first used on the first
     * getInstance call.
     */
    companion object {
        @JvmStatic
        fun getInstance(): MirrorManager {
            return AmcastManagerHolder.getManager()
        }
    }

    private object AmcastManagerHolder {
        private val sManager = MirrorManager()
        fun getManager(): MirrorManager {
            return sManager
        }
    }


}
