/*
 * Turns each AirplayCallBack event into a call to the matching handle method, and each of those
 * handlers is empty. An event that has no handler of its own therefore has no effect.
 * onWaitTimeOut maps to handleWaitTimeout.
 */
package com.pelnemex.mirror.tv.mgr

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack

abstract class AirplayCallbackAdapter : AirplayCallBack {

    override fun onAudioQuit(ip: String?) {
        handleAudioQuit(ip)
    }

    override fun onAudioStart(ip: String?) {
        handleAudioStart(ip)
    }

    override fun onMirrorStart(ip: String?) {
        handleMirrorStart(ip)
    }

    override fun onMirrorStop(ip: String?) {
        handleMirrorStop(ip)
    }

    override fun onOpenFail() {
        handleOpenFail()
    }

    override fun onOpenSuccess() {
        handleOpenSuccess()

    }

    override fun onWaitTimeOut() {
        handleWaitTimeout()
    }

    fun handleAudioQuit(ip: String?) {}
    fun handleAudioStart(ip: String?) {}
    fun handleMirrorStart(ip: String?) {}
    fun handleMirrorStop(ip: String?) {}
    fun handleOpenFail() {}
    fun handleOpenSuccess() {}
    fun handleWaitTimeout() {}
}
