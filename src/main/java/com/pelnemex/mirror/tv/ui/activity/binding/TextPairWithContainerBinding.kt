package com.pelnemex.mirror.tv.ui.activity.binding

import android.view.View

/**
 * The two tabs of a guide screen plus the container that one of its pages hides.
 */
class TextPairWithContainerBinding : TextPairBinding() {
    lateinit var container: View
}
