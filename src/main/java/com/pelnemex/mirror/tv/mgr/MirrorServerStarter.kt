/*
 * Starts the TV side's receiving services in a fixed order. It starts the core mirror service and
 * discovery, then DLNA, the manager's listeners and the AirPlay receiver, and finally a PC control
 * socket server on a fixed port.
 */
package com.pelnemex.mirror.tv.mgr

import com.pelnemex.common.logger.AppLogger
import com.pelnemex.mirror.tv.mirrorreceiver.DlnaReceiverManager
import com.pelnemex.mirror.tv.pcsocket.PcSocketServer

object MirrorServerStarter {

    fun start() {
        AppLogger.log("MirrorManager", "startMirrorServer")
        MirrorServerCore.getInstance().startMirrorService()
        MirrorServerCore.getInstance().startDiscovery()
        //DLNA镜像接收器初始化注册
        DlnaReceiverManager.getInstance().startDlna()
        MirrorManager.getInstance().registerListeners()
        //initAirplay
        AirplayDispatcher.instance.startReceiver()

        // 启动pc控制服务器
        PcSocketServer.startServer(16345)
    }
}
