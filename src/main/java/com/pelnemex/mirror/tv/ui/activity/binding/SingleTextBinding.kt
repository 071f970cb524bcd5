package com.pelnemex.mirror.tv.ui.activity.binding

import android.widget.TextView

/**
 * The one text of a screen, lateinit: it throws on access until it is assigned.
 */
class SingleTextBinding : BaseBinding() {
    lateinit var text: TextView
}
