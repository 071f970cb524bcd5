/*
 * Shows three help cards, for phone, video and PC casting, and each card opens its own guide
 * screen with a fade. onLandscape and onPortrait inflate different layouts and copy the three card
 * views into one CastBinding, so onCreate and the focus handling work with either layout. Cards
 * grow slightly while focused and return to normal size when focus leaves.
 */
package com.pelnemex.mirror.tv.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.databinding.DataBindingUtil
import com.pelnemex.mirror.tv.databinding.ActivityHelpBinding
import com.pelnemex.mirror.tv.databinding.ActivityHelpPortBinding
import com.pelnemex.mirror.tv.ui.activity.binding.CastBinding
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity
import com.pelnemex.mirrorideahub.tv.R

class HelpActivity : BaseRotationActivity<CastBinding>() {
    private fun bindFocusListeners() {
        binding.clCastPhone.onFocusChangeListener = focusChangeListener
        binding.clCastVideo.onFocusChangeListener = focusChangeListener
        binding.clCastPc.onFocusChangeListener = focusChangeListener
    }

    override fun initBinding() {
        // Creates the holder empty; its card fields are only usable after onLandscape or
        // onPortrait has copied views into it.
        binding = CastBinding()
    }

    override fun onLandscape() {
        // Both layouts must define cards with these three ids for the shared code to work.
        val bind: ActivityHelpBinding = DataBindingUtil.setContentView(this,R.layout.activity_help)
        binding.clCastPhone = bind.clCastPhone
        binding.clCastVideo= bind.clCastVideo
        binding.clCastPc = bind.clCastPc
    }

    override fun onPortrait() {
        val bind: ActivityHelpPortBinding = DataBindingUtil.setContentView(this,R.layout.activity_help_port)
        binding.clCastPhone = bind.clCastPhone
        binding.clCastVideo= bind.clCastVideo
        binding.clCastPc = bind.clCastPc
        // Only the portrait layout has linkView and linkTarget, so only this path makes this call.
        bind.linkView.linkTo(bind.linkTarget)
    }

    companion object {
        /**
         * On focus gain the view scales to 106% wide and 105% high; on loss it returns to 100%.
         * translationZ is 1 in both branches, so the view stays raised after its first focus.
         */
        private fun applyFocusAnimation(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                ViewCompat.animate(view).scaleX(1.06f).scaleY(1.05f).translationZ(1f)
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationStart(view: View) {
                        }

                        override fun onAnimationEnd(view: View) {
                        }

                        override fun onAnimationCancel(view: View) {
                        }
                    }).start()
            } else {
                ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(1f).start()
            }
        }
    }

    /**
     * One listener is shared by all three cards; the view passed in is the one whose focus
     * changed.
     */
    private val focusChangeListener =
        View.OnFocusChangeListener { view, hasFocus ->
            applyFocusAnimation(view, hasFocus)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding's cards are dereferenced right after super.onCreate, so they must already
        // hold views by then.
        super.onCreate(savedInstanceState)
        binding.clCastPhone.setOnClickListener {
            startActivity(Intent(this@HelpActivity, PhoneCastGuideActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        binding.clCastVideo.setOnClickListener {
            startActivity(Intent(this@HelpActivity, VideoCastGuideActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        binding.clCastPc.setOnClickListener {
            startActivity(Intent(this@HelpActivity, PcCastGuideActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        bindFocusListeners()
        // Starts with the phone card focused, which also runs its grow animation.
        binding.clCastPhone.requestFocus()
    }
}
