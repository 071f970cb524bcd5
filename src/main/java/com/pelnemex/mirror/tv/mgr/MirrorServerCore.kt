/*
 * Sender-side counterpart that wraps MirrorCastSender: it starts the mirror service, runs receiver
 * discovery, sends and receives custom messages, and turns discovery's device up and down reports
 * into MirrorSenderDevice values for registered listeners. initMirrorCast sets up the sender and
 * its device type. startMirrorService opens port 15333 and registers this object as the device
 * listener, and startDiscovery and stopDiscovery bracket the search.
 */
package com.pelnemex.mirror.tv.mgr

import android.app.Application
import android.content.Intent
import android.util.Log
import com.pelnemex.common.logger.AppLogger
import com.pelnemex.mirror.tv.mgr.callback.MirrorSenderDeviceCallback
import com.pelnemex.mirror.tv.model.MirrorSenderDevice
import com.pelnemex.mirrorcast.MirrorCastApplication
import com.pelnemex.mirrorcast.api.MirrorCastSender
import com.pelnemex.mirrorcast.api.OnDeviceListener
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class MirrorServerCore : OnDeviceListener {



    private val senderDeviceListeners = CopyOnWriteArrayList<MirrorSenderDeviceCallback>()


    /**
     * Returns the JSON text {"Action":"TvRequestCast"}, built from a new object on each call.
     */
    fun buildRequestCastMessage(): String {
        val msg = JSONObject()
        msg.put("Action", "TvRequestCast")
        return msg.toString()
    }

    /**
     * Copies the sender's current discovered devices into new MirrorSenderDevice values, each
     * flagged true as in the up and down callbacks. With no discovered devices it returns an empty
     * list and logs a count of 0.
     */
    fun getDiscoveredDevices(): List<MirrorSenderDevice>{
        val list = ArrayList<MirrorSenderDevice>()
        for (device in MirrorCastSender.getInstance().discoveredDevices){
            val senderDevice = MirrorSenderDevice(
                device.deviceName,
                device.ipAddress,
                device.deviceType,
                true
            )
            list.add(senderDevice);
        }
        AppLogger.debug("AMCastSenderManager", "getDiscoveredDevices=" + list.size);
        return list
    }

    fun startMirrorService(){
        MirrorCastSender.getInstance()
            .startMirrorService(15333)
        // Registering this object connects onDeviceUp and onDeviceDown to the sender-device
        // listeners below.
        MirrorCastSender.getInstance().addOnDeviceListener(this);
    }

    /**
     * Looks up the client socket stored for this IP and returns its version. An IP with no entry
     * gives null through the safe call.
     */
    fun getClientVersion(ip: String): Int? {
        return (com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet.getClients()
            .get(ip) as com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet.ChannelSocket?)?.getVersion()
    }

    fun sendCustomMessage(ipAddress: String, msg: String) {
        MirrorCastSender.getInstance().sendCustomMsg(ipAddress, msg);
    }

    /**
     * 注册自定义消息回调
     * @param customMsgCallback
     */
    fun registerCustomMsgCallback(customMsgCallback: CustomMsgCallback) {
        MirrorCastSender.getInstance().registerCustomMsgCallback(customMsgCallback)
    }

    fun unregisterCustomMsgCallback(customMsgCallback: CustomMsgCallback) {
        MirrorCastSender.getInstance().unRegisterCustomMsgCallback(customMsgCallback)
    }

    fun setDeviceName(deviceName: String?) {
        MirrorCastApplication.getInstance().setDeviceName(deviceName)
    }

    /**
     * Screens change the list on the main thread while discovery dispatches onDeviceUp and
     * onDeviceDown on its own; each dispatch walks a snapshot.
     */
    fun addSenderDeviceListener(senderDeviceListener: MirrorSenderDeviceCallback){
        Log.d("AMCastSenderManager","addSenderDeviceListener")
        senderDeviceListeners.add(senderDeviceListener)
    }

    fun removeSenderDeviceListener(senderDeviceListener: MirrorSenderDeviceCallback){
        senderDeviceListeners.remove(senderDeviceListener)
    }

    fun stopDiscovery(){
        MirrorCastSender.getInstance()
            .stopDiscoverReceiver()
    }

    fun startDiscovery(){
        // Searches on ports 4486 and 14486, the first two ports that
        // MirrorManager.registerListeners starts its receiver service on.
        MirrorCastSender.getInstance()
            .discoverReceiver(4486, 14486)
    }

    fun initMirrorCast(application: Application, name: String, notificationIntent: Intent){
        //初始化
        MirrorCastSender.init(application, notificationIntent, name, "", "", null)
        // Device type 4 matches the type MirrorManager sets on the receiver side.
        MirrorCastSender.getInstance().setDeviceType(4)
    }

    override fun onDeviceConnect(deviceName: String?, ipAddress: String?, deviceType: Int) {
    }


    override fun onDeviceDisconnect(deviceName: String?, ipAddress: String?, deviceType: Int) {
    }

    /**
     * 设备断开
     */
    override fun onDeviceDown(deviceName : String? , ipAddress : String?, deviceType : Int) {
        val senderDevice = MirrorSenderDevice(
            deviceName,
            ipAddress,
            deviceType,
            true
        )
        // A new value is built for each report with the flag true, matching the discovered-device
        // list, and listeners receive it in registration order.
        senderDeviceListeners.forEach {
            it.onDeviceDisconnected(senderDevice)
        }
    }

    //设备连接
    override fun onDeviceUp(deviceName : String? , ipAddress : String?, deviceType : Int) {
        val senderDevice = MirrorSenderDevice(
            deviceName,
            ipAddress,
            deviceType,
            true
        )
        senderDeviceListeners.forEach {
            it.onDeviceConnected(senderDevice)
        }
    }

    override fun onAllDeviceDisconnect() {
    }

    /**
     * Same lazy holder pattern as MirrorManager: one instance, created on the first getInstance
     * call.
     */
    companion object {
        @JvmStatic
        fun getInstance(): MirrorServerCore {
            return SenderManagerHolder.getManager()
        }
    }

    private object SenderManagerHolder {
        private val sManager = MirrorServerCore()
        fun getManager(): MirrorServerCore {
            return sManager
        }
    }
}
