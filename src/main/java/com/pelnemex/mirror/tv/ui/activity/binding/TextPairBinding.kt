package com.pelnemex.mirror.tv.ui.activity.binding

import android.widget.TextView

/**
 * The two tabs of a guide screen. Lateinit fields throw on access until they are assigned.
 */
open class TextPairBinding : BaseBinding() {
    lateinit var firstText: TextView
    lateinit var secondText: TextView
}
