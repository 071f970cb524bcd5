/*
 * Drives the home screen of a TV mirroring receiver: it shows the network name, a pin built from
 * the local IP address and a QR code, and opens a player screen when a sender starts mirroring.
 * Network changes reach it through ConnectionStateObservable, and each one reposts updateView on
 * the main thread, which rebuilds the pin and QR code while a network is up. Callbacks held in
 * fields are registered with MirrorServerCore, MirrorManager and AirplayDispatcher, and the
 * unregister methods remove those same instances. Sender device events and getDevices both pass
 * through filterDevice before reaching upCallback, downCallback or the returned list.
 * initSystemServices has to run before getWifiName can report anything but the no-Wi-Fi text.
 */
package com.pelnemex.mirror.tv.ui.activity.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModel
import com.pelnemex.amcast.advanced.api.callback.ConnectCallback
import com.pelnemex.amcast.advanced.api.callback.MirrorCallbackAdapter
import com.pelnemex.common.Thread.ThreadPool
import com.pelnemex.common.logger.AppLogger
import com.pelnemex.common.network.IpAddressUtil
import com.pelnemex.mirror.tv.mgr.AirplayCallbackAdapter
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher
import com.pelnemex.mirror.tv.mgr.MirrorManager
import com.pelnemex.mirror.tv.mgr.MirrorServerCore
import com.pelnemex.mirror.tv.mgr.SettingMgr
import com.pelnemex.mirror.tv.mgr.callback.MirrorSenderDeviceCallback
import com.pelnemex.mirror.tv.mirrorreceiver.TvAMCastPlayActivity
import com.pelnemex.mirror.tv.mirrorreceiver.TvAirPlayActivity
import com.pelnemex.mirror.tv.model.MirrorEvent
import com.pelnemex.mirror.tv.model.MirrorSenderDevice
import com.pelnemex.mirror.tv.receiver.ConnectionStateObservable
import com.pelnemex.mirror.tv.receiver.NetBroadcastReceiver
import com.pelnemex.mirror.tv.receiver.WifiChangeReceiver
import com.pelnemex.mirror.tv.ui.activity.HomeActivity
import com.pelnemex.mirror.tv.ui.activity.binding.MainBinding
import com.pelnemex.mirror.tv.ui.util.HelpUrls
import com.pelnemex.mirror.tv.ui.util.MainThreadHandler
import com.pelnemex.mirror.tv.util.DimenUtils
import com.pelnemex.mirror.tv.util.QrCodeUtil
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback
import com.pelnemex.mirrorideahub.tv.R
import com.pelnemex.mirrorreceiver.ReceiverConfig
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Observable
import java.util.Observer
import kotlin.math.roundToInt

/**
 * The lint warning is suppressed because the view model keeps a reference to the activity; most
 * uses reach it through a safe call.
 */
@SuppressLint("StaticFieldLeak")
class HomeViewModel(activity: HomeActivity?) : ViewModel() {
    
    /**
     * Public and mutable so the owner can replace or clear it; blocks posted later read it again
     * when they run, so a cleared activity makes them do nothing.
     */
    var activity: HomeActivity? = activity
    /**
     * Kept so unregisterReceivers can unregister the same instances and then null the fields,
     * which makes a second unregister call skip them.
     */
    private var wifiChangeReceiver: WifiChangeReceiver? = null
    private var netBroadcastReceiver: NetBroadcastReceiver? = null
    /**
     * Both stay null until initSystemServices; while either is null, getWifiName returns the
     * no-Wi-Fi text.
     */
    private var connectivityManager: ConnectivityManager? = null
    private var wifiManager: WifiManager? = null

    /**
     * Set by the screen that lists senders and invoked on the main thread; a null callback drops
     * the event.
     */
    var upCallback: ((MirrorSenderDevice) -> Unit)? = null
    var downCallback: ((MirrorSenderDevice) -> Unit)? = null
    
    /**
     * Writes only when the activity's binding is a MainBinding, so with any other binding the pin
     * is not shown.
     */
    private fun setPinText(sb: StringBuilder) {
        activity?.binding?.let { binding ->
            if (binding is MainBinding) {
                binding.tvCastCode?.text = sb
            }
        }
    }
    
    
    /**
     * Held in a field so the same Observer instance goes to addObserver and deleteObserver; a
     * fresh lambda at each call could not be removed.
     */
    private val networkObserver = Observer { o, arg ->
        onNetworkStateChanged(o, arg)
    }

    /**
     * Same reason as networkObserver: one instance for register and unregister.
     */
    private val msgCallback = CustomMsgCallback { ip, msg ->
        handleSenderMessage(ip, msg)
    }

    /**
     * On a sender connect, posts MirrorEvent, shows the tips and starts the AMCast player 10 ms
     * later on the main looper; FLAG_ACTIVITY_NEW_TASK is set on the intent.
     */
    private val amCastCallback = object : MirrorCallbackAdapter() {
        override fun onConnect(ip: String) {
            Handler(Looper.getMainLooper()).postDelayed({
                activity?.let {
                    EventBus.getDefault().post(MirrorEvent())
                    it.showTipsWithDelay()

                    val intent = Intent(it, TvAMCastPlayActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(intent)
                }
            }, 10)
            // Runs right away, before the delayed block above.
            super.onConnect(ip)
        }
    }

    /**
     * AirPlay counterpart of amCastCallback: posted to the main handler without a delay and
     * without showing tips.
     */
    private val mirrorStartCallback = object : AirplayCallbackAdapter() {
        override fun onMirrorStart(ip: String?) {
            MainThreadHandler.getMainHandler().post {
                activity?.let {
                    EventBus.getDefault().post(MirrorEvent())
                    val intent = Intent(it, TvAirPlayActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(intent)
                }
            }
            super.onMirrorStart(ip)
        }
    }

    /**
     * Added in registerMirrorCallbacks and removed in unregisterMirrorCallbacks.
     */
    private val senderDeviceCallback = object : MirrorSenderDeviceCallback {
        override fun onDeviceConnected(mirrorSenderDevice: MirrorSenderDevice) {
            Log.d(TAG, "AMCastSenderManager onDeviceUp $mirrorSenderDevice")

            // Up and down events pass the same filter as getDevices, so listeners only see devices
            // that getDevices would also list. They come from discovery's thread, and the
            // listeners change the list's views on the main thread.
            filterDevice(mirrorSenderDevice) {
                MainThreadHandler.getMainHandler().post { upCallback?.invoke(mirrorSenderDevice) }
            }
        }

        override fun onDeviceDisconnected(mirrorSenderDevice: MirrorSenderDevice) {
            Log.d(TAG, "AMCastSenderManager onDeviceDown $mirrorSenderDevice")

            filterDevice(mirrorSenderDevice) {
                MainThreadHandler.getMainHandler().post { downCallback?.invoke(mirrorSenderDevice) }
            }
        }
    }
    
    // Runs the action only for Pelnemex senders of type 2 or 3 whose version is at least 149
    private fun filterDevice(device: MirrorSenderDevice, function: () -> Unit) {
        // A null name leaves through the elvis return and a name without the prefix through the
        // inner return; "Pelnemex TV" passes, "Phone" does not.
        device.deviceName?.let { deviceName ->
            if (!deviceName.startsWith("Pelnemex")) return
        } ?: return

        if (device.deviceType != 3 && device.deviceType != 2) return

        // Senders with no recorded client version are skipped; otherwise 148 is skipped while 149
        // and above run the action.
        if (MirrorServerCore.getInstance().getClientVersion(device.ipAddress) == null) return

        val version = MirrorServerCore.getInstance().getClientVersion(device.ipAddress)
        if (version!! >= 149) {
            function()
        }
    }
    
    /**
     * The observable and its argument are ignored; any notification reposts a full updateView,
     * because that method sets views and belongs on the main thread.
     */
    private fun onNetworkStateChanged(o: Observable?, arg: Any?) {
        MainThreadHandler.getMainHandler().post {
            updateView()
        }
    }

    /**
     * Messages are JSON with an Action field. AcceptMirrorToTV makes this TV connect back to the
     * sender's ip on the given Port, and RefuseMirrorToTV shows the refusal notice; any other
     * action is ignored.
     */
    private fun handleSenderMessage(ip: String?, msg: String?) {
        AppLogger.debug(TAG, "amCastSenderCustomMsg:$msg")
        val jsonObject = JSONObject(msg)
        
        val action = jsonObject.get("Action")
        
        if (action == "AcceptMirrorToTV") {
            AppLogger.debug(TAG, "AcceptMirrorToTV")
            // Used when Port is absent or not an integer, since getInt then throws and the catch
            // keeps this default.
            var port = 15333
            try {
                port = jsonObject.getInt("Port")
            } catch (e: Exception) {
                AppLogger.error(e, e.message)
            }
            // Both outcomes are only logged; the player screen opens through
            // amCastCallback.onConnect.
            MirrorManager.getInstance().connectToDevice(ip!!, port, object : ConnectCallback {
                override fun onConnectSuc() {
                    Log.d(TAG, "onConnectSuc")
                }

                override fun onConnectFailed() {
                    Log.d(TAG, "onConnectFailed")
                }
            })

        } else if (action == "RefuseMirrorToTV") {
            activity?.showCastRefused()
        }
    }
    
    // The pin is the hex form of the last two octets for 192.168.x.y, otherwise of all four octets
    fun buildPinCode() {
        val ip = IpAddressUtil.getIpAddress(activity)
        if (TextUtils.isEmpty(ip)) return

        AppLogger.debug(TAG, "createPinToShow ip:$ip")
        val sb = StringBuilder()
        if (ip.startsWith("192.168")) {
            var lastDotIndex = ip.lastIndexOf(".")
            var octet = Integer.parseInt(ip.substring(8, lastDotIndex))
            var hexString = Integer.toHexString(octet)
            // Octets 0 to 15 give a single hex digit, so a leading zero keeps every octet at two
            // characters; 255 gives "ff".
            if (hexString.length < 2) {
                sb.append("0")
            }
            sb.append(hexString)

            octet = Integer.parseInt(ip.substring(lastDotIndex + 1))
            hexString = Integer.toHexString(octet)
            if (hexString.length < 2) {
                sb.append("0")
            }
            sb.append(hexString)
        } else {
            var firstDotIndex = ip.indexOf(".")
            var octet = Integer.parseInt(ip.substring(0, firstDotIndex))
            var hexString = Integer.toHexString(octet)
            if (hexString.length < 2) {
                sb.append("0")
            }
            sb.append(hexString)

            val ip2 = ip.substring(firstDotIndex + 1)
            firstDotIndex = ip2.indexOf(".")
            octet = Integer.parseInt(ip2.substring(0, firstDotIndex))
            hexString = Integer.toHexString(octet)
            if (hexString.length < 2) {
                sb.append("0")
            }
            sb.append(hexString)

            val secondDotIndex = ip2.lastIndexOf(".")
            octet = Integer.parseInt(ip2.substring(firstDotIndex + 1, secondDotIndex))
            hexString = Integer.toHexString(octet)
            if (hexString.length < 2) {
                sb.append("0")
            }
            sb.append(hexString)

            octet = Integer.parseInt(ip2.substring(secondDotIndex + 1))
            hexString = Integer.toHexString(octet)
            if (hexString.length < 2) {
                sb.append("0")
            }
            sb.append(hexString)
        }
        // The pin is computed on the calling thread; only the view update is posted.
        MainThreadHandler.getMainHandler().post {
            setPinText(sb)
        }

    }

    /**
     * The QR bitmap is built on the ThreadPool and posted back to the main thread for display.
     */
    fun loadQrCode() {
        ThreadPool.getInstance().execute {
            loadQrCodeAsync()
        }
    }

    private fun loadQrCodeAsync() {
        val bm = createQrBitmap()
        MainThreadHandler.getMainHandler().post {
            showQrBitmap(bm)
        }
    }

    private fun showQrBitmap(bm: Bitmap) {
        activity?.binding?.let { binding ->
            if (binding is MainBinding) {
                binding.ivQrCode?.setImageBitmap(bm)
            }
        }
    }

    /**
     * A receiver is unregistered only if its field is set, and the field is cleared afterwards. An
     * exception is printed and ends the try, while deleteObserver sits outside it and still runs.
     */
    fun unregisterReceivers() {
        try {
            wifiChangeReceiver?.let {
                activity?.unregisterReceiver(it)
                wifiChangeReceiver = null
            }
            netBroadcastReceiver?.let {
                activity?.unregisterReceiver(it)
                netBroadcastReceiver = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ConnectionStateObservable.getInstance().deleteObserver(networkObserver)
    }

    /**
     * Removes the four objects that registerMirrorCallbacks added.
     */
    fun unregisterMirrorCallbacks() {
        AppLogger.debug(TAG, "unregisterMirrorServiceCallback")
        MirrorServerCore.getInstance().unregisterCustomMsgCallback(msgCallback)
        MirrorServerCore.getInstance().removeSenderDeviceListener(senderDeviceCallback)
        MirrorManager.getInstance().removeCastCallback(amCastCallback)
        AirplayDispatcher.instance.removeCallback(mirrorStartCallback)
    }

    /**
     * Builds a new list on each call; filterDevice runs its action synchronously, so the list is
     * complete when returned.
     */
    fun getDevices(): List<MirrorSenderDevice> {
        val devices = mutableListOf<MirrorSenderDevice>()

        MirrorServerCore.getInstance().getDiscoveredDevices().forEach { device ->
            filterDevice(device) {
                devices.add(device)
            }
        }

        AppLogger.debug(TAG, "getDevices=${devices.size}")

        return devices
    }
    
    /**
     * The scene parameter is the device info JSON with Key and KEY entries added, URL-encoded as
     * UTF-8 and appended to the guide URL; if encoding fails, url stays empty and the scene is
     * empty.
     */
    fun createQrBitmap(): Bitmap {
        val jsonObject = QrCodeUtil.getDeviceInfo(activity).toJson()
        try {
            jsonObject.put("Key", "OpenService")
            jsonObject.put("KEY", "StartMirror")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        var url = ""
        try {
            url = URLEncoder.encode(jsonObject.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val logo = BitmapFactory.decodeResource(activity?.resources, R.drawable.ic_qr_center)

        url = HelpUrls.getQrGuideUrl() + "?scene=" + url

        // The 133dp fallback applies when the binding or view is null, or not laid out yet (width 0).
        var qrCodeSize = ((activity?.binding as? MainBinding)?.ivQrCode?.width?.takeIf { it > 0 } ?: DimenUtils.DisplayUtilProvider.dpToPx(133f)).toDouble()

        // Example: a 400 px code gets a 184 x 96 px logo, as 0.46 and 0.24 of the size rounded.
        val logoWidth = (0.46 * qrCodeSize).roundToInt()
        val logoHeight = (qrCodeSize * 0.24).roundToInt()

        return QrCodeUtil.createQRImgWithIcon(url, qrCodeSize.toInt(), qrCodeSize.toInt(), logo, logoWidth, logoHeight)
    }
    
    /**
     * Ethernet takes precedence: when it is connected the ethernet text is shown even if Wi-Fi is
     * up too. For Wi-Fi the SSID is shown with its quotes removed, so "\"HomeNet\"" shows HomeNet;
     * an empty SSID keeps the no-Wi-Fi text.
     */
    @SuppressLint("MissingPermission")
    fun getWifiName(): String {
        var wifiName: String? = activity?.getString(R.string.home_no_wifi)
        
        if (wifiManager == null || connectivityManager == null) return wifiName ?: ""

        val ethernetNetworkInfo = connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)
        val wifiNetworkInfo = connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        if (!(ethernetNetworkInfo != null && ethernetNetworkInfo.isConnected) && !(wifiNetworkInfo != null && wifiNetworkInfo.isConnected)) {
            return wifiName ?: ""
        }

        if (ethernetNetworkInfo != null && ethernetNetworkInfo.isConnected) {
            wifiName = activity?.getString(R.string.home_link_net_not_wifi)
        } else if (wifiNetworkInfo?.isConnected == true) {
            val wifiInfo = wifiManager?.connectionInfo
            val ssid = wifiInfo?.ssid?.replace("\"", "")
            if (!TextUtils.isEmpty(ssid)) {
                wifiName = ssid ?: activity?.getString(R.string.home_no_wifi)
            }
        }
        
        return wifiName ?: ""
    }
    
    /**
     * WifiManager comes from the application context, ConnectivityManager from the activity; with
     * no activity both stay null.
     */
    fun initSystemServices() {
        wifiManager = activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }
    
    /**
     * On first launch mirrorMode is set to 1 and the flag cleared, so that default applies only
     * once. Mode 0 means soft decode and any other value means not soft; the same choice goes to
     * the receiver config, AirPlay and AMCast, followed by the AirPlay resolution.
     */
    fun syncMirrorSettings() {
        if (SettingMgr.getInstance().isFirstOpen) {
            SettingMgr.getInstance().mirrorMode = 1
            SettingMgr.getInstance().isFirstOpen = false
        }

        val isSoftDecode = SettingMgr.getInstance().mirrorMode == 0
        ReceiverConfig.getInstance().setSoftDecode(isSoftDecode)
        AirplayDispatcher.instance.setSoftDecode(isSoftDecode)
        // AMCast's decode mode: soft (2) or hardware (1).
        MirrorManager.getInstance().setSoftDecode(isSoftDecode)
        AirplayDispatcher.instance.setResolution(SettingMgr.getInstance().resolution)
    }

    /**
     * Pairs with unregisterMirrorCallbacks; both use the same field instances.
     */
    fun registerMirrorCallbacks() {
        AppLogger.debug(TAG, "registerMirrorServiceCallback")
        MirrorServerCore.getInstance().addSenderDeviceListener(senderDeviceCallback)
        MirrorServerCore.getInstance().registerCustomMsgCallback(msgCallback)
        MirrorManager.getInstance().addCastCallback(amCastCallback)
        AirplayDispatcher.instance.addCallback(mirrorStartCallback)
    }
    
    /**
     * The Wi-Fi receiver listens for Wi-Fi state and connectivity changes, and
     * NetBroadcastReceiver also listens for connectivity, so a connectivity change reaches both.
     * Call it once per unregisterReceivers call, since a second call overwrites the fields and
     * only the latest instances can then be unregistered.
     */
    fun registerReceivers() {
        wifiChangeReceiver = WifiChangeReceiver()
        val intentFilter = IntentFilter().apply {
            addAction("android.net.wifi.STATE_CHANGE")
            addAction("android.net.wifi.WIFI_STATE_CHANGED")
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        activity?.registerReceiver(wifiChangeReceiver, intentFilter)
        ConnectionStateObservable.getInstance().addObserver(networkObserver)
        
        netBroadcastReceiver = NetBroadcastReceiver()
        val intentFilterNet = IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        activity?.registerReceiver(netBroadcastReceiver, intentFilterNet)
    }

    /**
     * Stops discovery at once and restarts it after delay ms, 6000 by default, on the main
     * handler. Each call queues its own restart, and earlier ones stay queued.
     */
    fun refreshDevices(delay: Long = 6000) {
        AppLogger.debug(TAG, "refreshDevices")
        MirrorServerCore.getInstance().stopDiscovery()
        MainThreadHandler.getMainHandler().postDelayed({
            searchDevices()
        }, delay)
    }

    private fun searchDevices() {
        MirrorServerCore.getInstance().startDiscovery()
    }

    /**
     * Sets views, so it runs on the main thread. While connected it shows the content and rebuilds
     * the pin and QR code; otherwise it shows the no-network panel, masks the pin as **** and
     * replaces the network name set on the first line.
     */
    fun updateView() {
        val binding = activity?.binding as? MainBinding
        binding?.tvNetworkName?.text = getWifiName()
        if (ConnectionStateObservable.getInstance().isEnabled) {
            binding?.rlContent?.visibility = View.VISIBLE
            binding?.llNoNetwork?.visibility = View.GONE
            binding?.tvQRCodeFore?.visibility = View.GONE

            buildPinCode()
            loadQrCode()
        } else {
            binding?.rlContent?.visibility = View.GONE
            binding?.llNoNetwork?.visibility = View.VISIBLE
            binding?.tvNetworkName?.text = activity?.getString(R.string.key_noNet)
            binding?.tvCastCode?.text = "****"
            binding?.tvQRCodeFore?.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val TAG = "HomeViewModel"
    }
}
