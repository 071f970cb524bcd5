/*
 * Shows three dots that pulse by scaling X and Y from 1 to 0 and back forever. The dots start
 * 100ms apart, so the motion looks like a wave. Everything is set up and started from the
 * constructor. startAnimation creates each animator only if its field is still null, sets the
 * shared timing, and then starts the dots from a main-thread coroutine so the staggering delays do
 * not block the thread.
 */
package com.pelnemex.mirror.tv.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.pelnemex.mirrorideahub.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingView : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var dot1: View
    private var dot2: View
    private var dot3: View
    /**
     * These fields are declared above the init block on purpose. Kotlin runs initializers and init
     * blocks in text order, so if these were moved below init, their = null would wipe out the
     * animators that startAnimation created.
     */
    private var dot1ScaleXAnimator: ObjectAnimator? = null
    private var dot1ScaleYAnimator: ObjectAnimator? = null
    private var dot2ScaleXAnimator: ObjectAnimator? = null
    private var dot2ScaleYAnimator: ObjectAnimator? = null
    private var dot3ScaleXAnimator: ObjectAnimator? = null
    private var dot3ScaleYAnimator: ObjectAnimator? = null

    init {
        val root = LayoutInflater.from(context).inflate(
            R.layout.layout_loading_view,
            this,
            false
        )
        dot1 = root.findViewById(R.id.view1)
        dot2 = root.findViewById(R.id.view2)
        dot3 = root.findViewById(R.id.view3)
        // Inflating with this as the parent but without attaching gives the XML root layout params
        // that match this RelativeLayout, before it is added here.
        addView(root)
        startAnimation()
    }

    private fun startAnimation() {
        if (dot1ScaleXAnimator == null) {
            dot1ScaleXAnimator = ObjectAnimator.ofFloat(dot1, "scaleX", 1f, 0f)
        }
        if (dot1ScaleYAnimator == null) {
            dot1ScaleYAnimator = ObjectAnimator.ofFloat(dot1, "scaleY", 1f, 0f)
        }
        if (dot2ScaleXAnimator == null) {
            dot2ScaleXAnimator = ObjectAnimator.ofFloat(dot2, "scaleX", 1f, 0f)
        }
        if (dot2ScaleYAnimator == null) {
            dot2ScaleYAnimator = ObjectAnimator.ofFloat(dot2, "scaleY", 1f, 0f)
        }
        if (dot3ScaleXAnimator == null) {
            dot3ScaleXAnimator = ObjectAnimator.ofFloat(dot3, "scaleX", 1f, 0f)
        }
        if (dot3ScaleYAnimator == null) {
            dot3ScaleYAnimator = ObjectAnimator.ofFloat(dot3, "scaleY", 1f, 0f)
        }
        // With REVERSE, each 700ms pass alternates between shrinking and growing, so one full
        // shrink-and-grow cycle takes 1400ms.
        dot1ScaleXAnimator?.repeatMode = ValueAnimator.REVERSE
        dot1ScaleXAnimator?.repeatCount = ValueAnimator.INFINITE
        dot1ScaleXAnimator?.duration = 700
        dot1ScaleYAnimator?.repeatMode = ValueAnimator.REVERSE
        dot1ScaleYAnimator?.repeatCount = ValueAnimator.INFINITE
        dot1ScaleYAnimator?.duration = 700
        dot2ScaleXAnimator?.repeatMode = ValueAnimator.REVERSE
        dot2ScaleXAnimator?.repeatCount = ValueAnimator.INFINITE
        dot2ScaleXAnimator?.duration = 700
        dot2ScaleYAnimator?.repeatMode = ValueAnimator.REVERSE
        dot2ScaleYAnimator?.repeatCount = ValueAnimator.INFINITE
        dot2ScaleYAnimator?.duration = 700
        dot3ScaleXAnimator?.repeatMode = ValueAnimator.REVERSE
        dot3ScaleXAnimator?.repeatCount = ValueAnimator.INFINITE
        dot3ScaleXAnimator?.duration = 700
        dot3ScaleYAnimator?.repeatMode = ValueAnimator.REVERSE
        dot3ScaleYAnimator?.repeatCount = ValueAnimator.INFINITE
        dot3ScaleYAnimator?.duration = 700
        // Dispatchers.Main posts the block, so the animators start on a later main-loop turn,
        // after construction. dot1 starts at 0ms, dot2 at about 100ms and dot3 at about 200ms.
        CoroutineScope(Dispatchers.Main).launch {
            dot1ScaleXAnimator?.start()
            dot1ScaleYAnimator?.start()
            delay(100)
            dot2ScaleXAnimator?.start()
            dot2ScaleYAnimator?.start()
            delay(100)
            dot3ScaleXAnimator?.start()
            dot3ScaleYAnimator?.start()
        }
    }

    /**
     * Only delegates to RelativeLayout. The dots are placed entirely by the inflated layout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }
}
