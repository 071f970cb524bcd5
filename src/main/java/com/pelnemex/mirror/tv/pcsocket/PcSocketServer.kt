/*
 * Runs a TCP server for PC clients. startServer binds a ServerSocket on a pool thread, probing
 * upward from the given port, then accepts connections in a loop. Each connection gets one
 * SocketClientThread, stored in clientMap under the peer's IP. Each client thread first sends this
 * device's info as JSON with Action NotifyDeviceInfo, then reads incoming chunks, parses the
 * sender's name and type from them and posts a RequestAuthorizationEvent per chunk. stopServer
 * sets the volatile stopped flag and closes every client and the server socket, which ends the
 * accept loop without the delayed restart that other failures trigger.
 */
package com.pelnemex.mirror.tv.pcsocket

import android.text.TextUtils
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadPool
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.logger.AppLogger
import com.pelnemex.mirrorcast.MirrorCastApplication
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent
import com.pelnemex.mirrorcast.util.DeviceInfoUtil
import com.pelnemex.mirrorcast.util.PortUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

object PcSocketServer {
    private var serverSocket: ServerSocket? = null
    @Volatile
    private var stopped = false
    /**
     * Keyed by the peer IP without the leading slash; a second connection from the same address
     * overwrites the earlier entry. It is written by the accept thread and read from client
     * threads.
     */
    private val clientMap = ConcurrentHashMap<String, SocketClientThread>()

    /**
     * Returns null for an address with no accepted connection, and after a failure has cleared the
     * map.
     */
    fun getClient(ip: String): SocketClientThread? {
        return clientMap[ip]
    }

    /**
     * Returns at once; binding, accepting and any restart happen on the executor thread named
     * startPcServerSocket.
     */
    fun startServer(port: Int) {
        AppLogger.info("PcSocketServer", "startServer")
        ThreadPool.getExecutor("startPcServerSocket").execute {
            // tryPort ends up as the port actually bound, so a restart reuses that port instead of
            // probing again from the original one.
            var tryPort = port
            // Reset before the loop so a server stopped earlier can be started again.
            stopped = false
            // An existing serverSocket is reused, so port probing and binding only happen when the
            // field is null.
            if (serverSocket == null) {
                // Skip ports that are already in use
                while (PortUtil.isPortInUse(tryPort)) {
                    // For example, with 8000 taken and 8001 free, the loop stops at 8001 and that
                    // port is bound.
                    tryPort++
                }
                try {
                    AppLogger.info("PcSocketServer", "startServer port:$tryPort")
                    // Bound to the common.ip setting's address where set (as IpAddressUtil), else to all
                    serverSocket = ServerSocket(tryPort, 50, System.getProperty("common.ip")?.let { InetAddress.getByName(it) })
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.error(e, "PcSocketServer startServer error:" + e.message)
                }
            }

            try {
                while (!stopped) {
                    // Blocks until a peer connects; closing serverSocket from stopServer makes
                    // this throw, which is how the loop exits.
                    val socket = serverSocket!!.accept()
                    AppLogger.info("PcSocketServer", "accept:" + socket?.getInetAddress())
                    val clientIp = socket?.getInetAddress().toString().substring(1)
                    val socketThread = SocketClientThread(socket, this)
                    // The thread starts before it is put in clientMap, so run() can already be
                    // reading while the entry is still absent.
                    socketThread.start()
                    clientMap[clientIp] = socketThread
                    AppLogger.info("PcSocketServer", "socket accept:$clientIp, list:${clientMap.size}")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.warn("PcSocketServer", "startServer error:" + e.message)
                // Any exception ends the accept loop (a failed bind too). The server is torn down,
                // all clients are dropped, and unless stopServer ended the loop, startServer(tryPort) is
                // posted to run again after 1000 ms.
                val restart = !stopped
                // restart is captured before this call because stopServer sets stopped to true.
                stopServer()
                // Cleared here because stopServer closes the clients but leaves their entries in
                // the map.
                clientMap.clear()
                // Restart on the last tried port after a delay
                if (restart) HandlerUtil.getHandler().postDelayed({
                    startServer(tryPort)
                }, 1000L)
            } finally {
                AppLogger.warn("PcSocketServer", "startServer end")
            }
        }



    }

    fun stopServer() {
        AppLogger.info("PcSocketServer", "stopServer")
        stopped = true
        // The field is read once into a local for the null and closed checks.
        val server = serverSocket
        if (server != null && !server.isClosed()) {
            // Clients are closed only while the server socket is open; if it is null or already
            // closed, nothing is closed here.
            clientMap.entries.forEach {
                it.value.closeSocket()
            }
            serverSocket?.close()
            serverSocket = null
        }
        AppLogger.info("PcSocketServer", "stopServer end")
    }

    class SocketClientThread(private var socket: Socket?, server: PcSocketServer) : Thread() {
        /**
         * ip, deviceName and deviceType are filled in by run() and parseDeviceInfo and carried in
         * each RequestAuthorizationEvent.
         */
        private var ip = ""
        private var deviceName: String? = ""
        private var deviceType = 0
        private var outputStream: OutputStream? = null
        private var inputStream: InputStream? = null
        /**
         * Closes output, input and socket in that order and nulls each, so a second call skips
         * them; a read blocked in receiveMessages then fails and is logged there.
         */
        fun closeSocket() {
            AppLogger.info("PcSocketServer", "closeSocket")
            if (outputStream != null) {
                outputStream?.close()
                outputStream = null
            }
            if (inputStream != null) {
                inputStream?.close()
                inputStream = null
            }
            if (socket != null && !socket!!.isClosed) {
                socket?.close()
                socket = null
            }
        }

        private fun receiveMessages() {
            try {
                // isConnected stays true after a close, so the loop ends on a -1 read, on
                // closeSocket nulling socket, or on an exception.
                while (socket != null && socket!!.isConnected) {
                    // Each read is handled on its own: a message over 1024 bytes or split in
                    // transit is parsed as separate pieces, and two messages in one read are
                    // parsed together.
                    val bytes = ByteArray(1024)
                    val readLen = inputStream?.read(bytes)
                    if (readLen == -1) {
                        break
                    }
                    if (readLen != null) {
                        val byteReal = bytes.copyOf(readLen)
                        AppLogger.info("PcSocketServer", "receiveMsg:" + byteReal.decodeToString())
                        parseDeviceInfo(byteReal.decodeToString())
                        // An event is posted for every chunk read, whether or not parsing set a
                        // new name or type.
                        EventBus.getDefault().post(
                            RequestAuthorizationEvent(
                                ip, deviceName,
                                deviceType
                            )
                        )
                    }
                }
                AppLogger.warn("PcSocketServer", "receiveMsg socket is not connect!!")
            } catch (e: Exception) {
                AppLogger.warn("PcSocketServer", "receiveMsg error:" + e.message)
                e.printStackTrace()
            }
        }

        /**
         * 发送消息
         */
        fun sendMessage(msg: String) {
            AppLogger.info("PcSocketServer", "sendMsg: $msg")
            try {
                AppLogger.info("PcSocketServer", "sendMsg toJson:$msg")
                // Raw UTF-8 bytes with no length prefix or delimiter; before run() sets
                // outputStream, the call does nothing.
                outputStream?.write(msg.toByteArray(Charsets.UTF_8))
                outputStream?.flush()
            } catch (e: Exception) {
                AppLogger.warn("PcSocketServer", "sendMsg error:" + e.message)
                e.printStackTrace()
            }
        }

        /**
         * The streams must be assigned before sendMessage and receiveMessages, which both reach
         * them through null-safe calls.
         */
        override fun run() {
            super.run()
            ip = socket?.getInetAddress().toString().substring(1)
            AppLogger.info("PcSocketServer", "SocketThread start:$ip")
            socket?.keepAlive = true
            outputStream = socket?.getOutputStream()
            inputStream = socket?.getInputStream()
            val jsonObject: JSONObject =
                DeviceInfoUtil.getDeviceInfo(MirrorCastApplication.getContext()).toJsonObject()
            jsonObject.put("Action", "NotifyDeviceInfo")
            jsonObject.put("version", AppConfig.getVersionInfo().getVersion())
            // The device info goes out before anything is read, so the peer receives it first.
            sendMessage(jsonObject.toString())
            receiveMessages()
        }

        private fun parseDeviceInfo(info: String) {
            AppLogger.info("PcSocketServer", "getDeviceInfo:$info")
            if (!TextUtils.isEmpty(info)) {
                try {
                    val data = JSONObject(info)
                    // Falls back to ip when the key is missing; an explicit empty value stays
                    // empty and is handled at the end.
                    deviceName = data.optString("deviceName", ip)
                    if (data.has("linkType")) {
                        data.getInt("linkType")
                    }
                    if (data.has("deviceType")) {
                        // Of the numeric fields only deviceType is kept; a non-integer value
                        // throws JSONException after deviceName was already set.
                        deviceType = data.getInt("deviceType")
                    }
                    if (data.has("version")) {
                        data.getInt("version")
                    }
                    if (data.has("wifiConnectType")) {
                        data.getInt("wifiConnectType")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // When the text fails JSON parsing, the form "{deviceName:NAME}" is still
                    // read: the 12-character prefix and the last character are dropped, so
                    // "{deviceName:Laptop}" gives "Laptop". A length over 13 needs at least one
                    // name character.
                    if (info.startsWith("{deviceName:") && info.length > 13) {
                        deviceName = info.substring(12, info.length - 1)
                    }
                }
            }
            if (TextUtils.isEmpty(deviceName)) {
                // The lookup uses this thread's own ip, so it can return this same thread or a
                // newer one from that address; ip is the last resort.
                val client = clientMap[ip]
                deviceName = if (client != null && !TextUtils.isEmpty(client.deviceName)) client.deviceName else ip
            }
        }
    }
}
