/*
 * Holds the web screen's title, back text, FixedWebView and progress bar; each lateinit field
 * needs assignment before use.
 */
package com.pelnemex.mirror.tv.ui.activity.binding

import android.widget.ProgressBar
import android.widget.TextView
import com.pelnemex.mirror.tv.ui.widget.FixedWebView

class WebBinding : BaseBinding() {
    lateinit var tvTitle: TextView
    lateinit var tvBack: TextView
    lateinit var webView: FixedWebView
    lateinit var progressBar: ProgressBar
}
