/*
 * Before the window is created, it locks orientation according to the show mode, makes the window
 * full screen without a title bar and keeps the screen on. It then calls the subclass hooks in a
 * fixed order: initView, initBinding, onLandscape or onPortrait (chosen from the current screen),
 * and finally onInitFinished. onNewIntent re-applies only the orientation lock and the orientation
 * hook. It also gives AndroidAutoSize a 540dp design size, measured on width in portrait and on
 * height in landscape.
 */
package com.pelnemex.mirror.tv.ui.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import com.pelnemex.common.logger.AppLogger
import com.pelnemex.mirror.tv.ui.activity.binding.BaseBinding
import com.pelnemex.mirror.tv.ui.util.ScreenUtil
import com.pelnemex.mirror.tv.ui.util.ShowModeUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseRotationActivity<T : BaseBinding> : RxAppCompatActivity(),
    CustomAdapt {

    companion object {
        /**
         * Runs once per process, when the class is first initialized, before any subclass instance
         * inflates a layout.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        fun isLandscape(activity: Activity): Boolean {
            return activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }
    }

    lateinit var tag: String
    lateinit var binding: T

    private fun setFullscreenNoTitle() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    @Suppress("UNCHECKED_CAST")
    open fun initBinding() {
        // Because of erasure, this cast succeeds for any T. A subclass whose T is a subtype of
        // BaseBinding must therefore override this method, or a ClassCastException appears later,
        // where binding is used as T.
        binding = BaseBinding() as T
    }

    private var fadeOnFinish = true
    override fun finish() {
        super.finish()
        // Runs after super.finish() so the fade replaces the exit transition. After
        // setFadeOnFinish(false), the system default transition is used.
        if (fadeOnFinish) {
            overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }
    }

    fun setFadeOnFinish(enabled: Boolean) {
        fadeOnFinish = enabled
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // For example, a localClassName of "ui.activity.PlayerActivity" gives the tag
        // "PlayerActivity".
        tag = localClassName.split(".").last()

        // When neither mode is active, requestedOrientation keeps its manifest or previous value.
        if (ShowModeUtils.isLandscapeMode()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (ShowModeUtils.isPortraitMode()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A window feature must be requested before any content is set, which is why this runs
        // before super.onCreate and before initView.
        setFullscreenNoTitle()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        super.onCreate(savedInstanceState)

        // binding is still uninitialized while initView runs, so reading it there throws
        // UninitializedPropertyAccessException.
        initView()
        initBinding()
        if (ScreenUtil.isLandscapeScreen()) {
            AppLogger.log(tag, "isLand")
            onLandscape()
        } else {
            AppLogger.log(tag, "isPort")
            onPortrait()
        }
        onInitFinished()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onNewIntent(intent: Intent?) {
        if (ShowModeUtils.isLandscapeMode()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (ShowModeUtils.isPortraitMode()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onNewIntent(intent)
        if (ScreenUtil.isLandscapeScreen()) {
            onLandscape()
        } else {
            onPortrait()
        }
    }

    open fun onInitFinished() {

    }

    open fun initView() {

    }

    open fun onLandscape() {

    }

    open fun onPortrait() {

    }

    override fun getSizeInDp(): Float {
        return 540f
    }

    override fun isBaseOnWidth(): Boolean {
        // On a landscape screen this returns false, so AutoSize maps the 540dp to the screen
        // height. In portrait it maps the 540dp to the width.
        val result = !isLandscape(this@BaseRotationActivity)
        Log.d(tag, "isBaseOnWidth:$result")
        return result
    }
}
