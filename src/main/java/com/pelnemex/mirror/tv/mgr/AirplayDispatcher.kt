/*
 * Passes AirPlay receiver events on to many listeners and wraps the receiver library's setup and
 * control calls. startReceiver registers this singleton with the receiver. From then on, each
 * event method loops over the registered callbacks, which screens attach and detach with
 * addCallback and removeCallback. The settings and player methods call straight into the library
 * singletons. restart runs on a named executor instead of the caller's thread.
 */
package com.pelnemex.mirror.tv.mgr

import android.app.Activity
import android.app.Application
import android.view.TextureView
import com.pelnemex.airplay.advanced.api.AirplayReceiverAdvanced
import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback
import com.pelnemex.airplay.advanced.receiver.AirPlayManager
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager
import com.pelnemex.airplayreceiver.AirplayManager
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * airplay 分发器
 */
class AirplayDispatcher : AirplayCallBack {

    /**
     * Screens add and remove callbacks on the main thread while the receiver's thread dispatches;
     * each dispatch walks a snapshot, so neither disturbs the other. Duplicates are allowed: a
     * callback added twice is called twice per event.
     */
    private val callbacks = CopyOnWriteArrayList<AirplayCallBack>()

    /**
     * instance is exposed as a static for Java callers, and Holder creates the single dispatcher
     * lazily on first access.
     */
    companion object {
        @JvmStatic
        val instance: AirplayDispatcher
            get() = Holder.instance
    }

    /**
     * This runs on the restart executor, so the one-second sleep holds only that thread. The pause
     * sits between stopping and starting the receiver, giving the stop time to finish before the
     * start.
     */
    private fun restartAirplay() {
        // 关闭Airplay，关闭完成之后重新打开
        AirPlayManager.getInstance().stopAirplay()
        Thread.sleep(1000)
        AirplayReceiverAdvanced.getInstance().startAirplayReceiver()
    }

    private object Holder {
        val instance = AirplayDispatcher()
    }

    /**
     * The callback starts receiving events from the next dispatch onward, and adding the same
     * object again makes it fire twice per event.
     */
    fun addCallback(callback: AirplayCallBack) {
        callbacks.add(callback)
    }

    /**
     * 关闭投屏
     */
    fun closeAllConnections() {
        AirplayReceiverAdvanced.getInstance().closeAllAirplayConnection()
    }

    fun init(application: Application, name: String) {
        AirplayReceiverAdvanced.init(application, name, "", "", null)
    }

    fun initPlayer(activity: Activity, airplayViewCallback: AirplayViewCallback) {
        AirplayReceiverAdvanced.getInstance().initPlayer(activity, airplayViewCallback)
    }

    fun releasePlayer() {
        AirplayReceiverAdvanced.getInstance().releasePlayer()
    }

    fun removeCallback(callback: AirplayCallBack) {
        callbacks.remove(callback)
    }

    /**
     * 重启Airplay
     */
    fun restart() {
        // This hands the work off so that the blocking stop, sleep and start sequence never stalls
        // the calling thread, such as the UI thread.
        ExecutorManager.getExecutor("airplayRestart").execute { restartAirplay() }
    }

    fun setResolution(resolution: Int) {
        AirplayReceiverAdvanced.getInstance().setAirplayResolution(resolution)
    }

    /**
     * 设置airplay设备名字
     */
    fun setDeviceName(deviceName: String) {
        // Note that this calls AirplayManager (airplayreceiver package), not AirPlayManager, and
        // passes the name to setAppKey.
        AirplayManager.getInstance().setAppKey(deviceName)
    }

    fun setPortrait(portrait: Boolean) {
        AirPlayManager.getInstance().setPortrait(portrait)
    }

    fun setSoftDecode(softDecode: Boolean) {
        AirplayReceiverAdvanced.getInstance().setSoftDecode(softDecode)
    }

    fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        AirplayMirrorManager.getInstance().setSurfaceTextureCallback(listener)
    }

    override fun onAudioQuit(ip: String?) {
        // Every event method uses the same loop. With no callbacks registered the event is
        // dropped, and an exception from one callback stops the later ones from being called.
        for (airplayCallBack in callbacks) {
            airplayCallBack.onAudioQuit(ip)
        }
    }

    override fun onAudioStart(ip: String?) {
        for (airplayCallBack in callbacks) {
            airplayCallBack.onAudioStart(ip)
        }
    }

    override fun onMirrorStart(ip: String?) {
        for (airplayCallBack in callbacks) {
            airplayCallBack.onMirrorStart(ip)
        }
    }

    override fun onMirrorStop(ip: String?) {
        for (airplayCallBack in callbacks) {
            airplayCallBack.onMirrorStop(ip)
        }
    }

    override fun onOpenFail() {
        for (airplayCallBack in callbacks) {
            airplayCallBack.onOpenFail()
        }
    }

    override fun onOpenSuccess() {
        for (airplayCallBack in callbacks) {
            airplayCallBack.onOpenSuccess()
        }
    }

    override fun onWaitTimeOut() {
        for (airplayCallBack in callbacks) {
            airplayCallBack.onWaitTimeOut()
        }
    }

    /**
     * 开启镜像服务
     */
    fun startReceiver() {
        // This clears the receiver's registered callbacks before starting it. It then adds this
        // dispatcher, so events reach screens only through the callbacks list here.
        AirplayReceiverAdvanced.getInstance().clearAirplayCallBack()

        AirplayReceiverAdvanced.getInstance().startAirplayReceiver()
        AirplayReceiverAdvanced.getInstance().addAirplayCallBack(this)
    }
}
