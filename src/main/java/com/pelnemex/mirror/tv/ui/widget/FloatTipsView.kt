/*
 * Inflates a landscape or portrait tip layout once, based on the screen at construction time.
 * showHint sets the text and shows the view through the main handler, and showForDuration
 * schedules a hide with a single shared runnable.
 */
package com.pelnemex.mirror.tv.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelnemex.mirror.tv.ui.util.MainThreadHandler
import com.pelnemex.mirror.tv.ui.util.ScreenUtil
import com.pelnemex.mirrorideahub.tv.R

class FloatTipsView : RelativeLayout {
    var canBack = true

    private var hintText: TextView? = null
    private var rootView: View? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // The layout is chosen only here, so a later rotation does not swap it.
        rootView = if (ScreenUtil.isLandscapeScreen()) {
            LayoutInflater.from(context).inflate(
                R.layout.layout_float_tips, this, false
            )
        } else {
            LayoutInflater.from(context).inflate(
                R.layout.layout_float_tips_port, this, false
            )
        }
        val loadingView = rootView?.findViewById<LoadingView>(R.id.loading_view)
        hintText = rootView?.findViewById(R.id.tv_hint)
        addView(rootView)
    }

    private val hideRunnable = Runnable { visibility = GONE }

    /** Hides this view after [duration] milliseconds. */
    fun showForDuration(duration: Long = 0) {
        // Removing the shared runnable first restarts the timer. For example, calling with 3000
        // and then, 500ms later, with 1000 hides the view at about 1500ms.
        MainThreadHandler.getMainHandler().removeCallbacks(hideRunnable)
        MainThreadHandler.getMainHandler().postDelayed(hideRunnable, duration)
    }

    val isShowing: Boolean
        get() = visibility == VISIBLE

    fun showHint(id: Int) {
        // Posting lets callers use any thread. isShowing stays false until this runs.
        MainThreadHandler.getMainHandler().post {
            hintText?.text = context.getString(id)
            visibility = VISIBLE
        }
    }
}
