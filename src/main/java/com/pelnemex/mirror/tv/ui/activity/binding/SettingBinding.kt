/*
 * Holds the settings screen's content container and three LinearLayout rows, all lateinit and
 * assigned after construction.
 */
package com.pelnemex.mirror.tv.ui.activity.binding

import android.view.ViewGroup
import android.widget.LinearLayout

class SettingBinding : BaseBinding() {
    lateinit var rlSettingContent: ViewGroup
    lateinit var llCastCheck: LinearLayout
    lateinit var llMoreSetting: LinearLayout
    lateinit var llAbout: LinearLayout
}
