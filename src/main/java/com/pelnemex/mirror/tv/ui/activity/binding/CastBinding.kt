/*
 * Holds three lateinit view groups for the cast screen, which must be assigned before reading.
 */
package com.pelnemex.mirror.tv.ui.activity.binding

import android.view.ViewGroup

class CastBinding : BaseBinding() {
    lateinit var clCastPhone: ViewGroup
    lateinit var clCastVideo: ViewGroup
    lateinit var clCastPc: ViewGroup
}
