/*
 * Shows a settings menu of three focusable entries that open the network check, mirror settings
 * and about pages as fragments in rl_fragment, and hides the menu while a page is open. A focused
 * entry grows slightly and shrinks back when focus leaves. The menu's visibility also records
 * whether a page is open: back removes any of the three fragments and shows the menu again, and it
 * leaves the activity only when the menu is already visible. View fields are copied from the
 * landscape or portrait binding before onCreate's own code uses them.
 */
package com.pelnemex.mirror.tv.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.databinding.DataBindingUtil
import com.pelnemex.mirror.tv.databinding.ActivitySettingBinding
import com.pelnemex.mirror.tv.databinding.ActivitySettingPortBinding
import com.pelnemex.mirror.tv.ui.activity.binding.SettingBinding
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity
import com.pelnemex.mirror.tv.ui.fragment.AboutFragment
import com.pelnemex.mirror.tv.ui.fragment.MirrorSettingsFragment
import com.pelnemex.mirror.tv.ui.fragment.NetFragment
import com.pelnemex.mirror.tv.ui.util.FragmentSwitcher
import com.pelnemex.mirrorideahub.tv.R

class SettingActivity : BaseRotationActivity<SettingBinding>() {

    /**
     * One shared listener serves all three entries; bindFocusListeners attaches it.
     */
    private val focusListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean -> animateFocusChange(v, hasFocus) }

    private fun animateFocusChange(view: View, focused: Boolean) {
        if (focused) {
            // The entry scales to 106% wide and 105% tall. translationZ is 1.0 in both branches,
            // so a focus change only alters the scale.
            ViewCompat.animate(view).scaleX(1.06f).scaleY(1.05f).translationZ(1.0f).setListener(object : ViewPropertyAnimatorListener {
                override fun onAnimationCancel(view: View) {
                }

                override fun onAnimationEnd(view: View) {
                }

                override fun onAnimationStart(view: View) {
                }
            }).start()
        } else {
            ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start()
        }
    }

    /**
     * This reads the binding fields, so it is called from onCreate after the layout has been set.
     */
    private fun bindFocusListeners() {
        binding.llAbout.onFocusChangeListener = focusListener
        binding.llCastCheck.onFocusChangeListener = focusListener
        binding.llMoreSetting.onFocusChangeListener = focusListener
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCastCheckClick(view: View?) {
        FragmentSwitcher.addFragment(supportFragmentManager, NetFragment::class.java, R.id.rl_fragment)
        // onBackPressed checks this hidden menu to know that a page is open.
        binding.rlSettingContent.visibility = View.GONE
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMoreSettingClick(view: View?) {
        FragmentSwitcher.addFragment(supportFragmentManager, MirrorSettingsFragment::class.java, R.id.rl_fragment)
        binding.rlSettingContent.visibility = View.GONE
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAboutClick(view: View?) {
        FragmentSwitcher.addFragment(supportFragmentManager, AboutFragment::class.java, R.id.rl_fragment)
        binding.rlSettingContent.visibility = View.GONE
    }

    override fun initBinding() {
        binding = SettingBinding()
    }

    override fun onLandscape() {
        val bindingLand = DataBindingUtil.setContentView<ActivitySettingBinding>(this, R.layout.activity_setting)
        binding.rlSettingContent = bindingLand.rlSettingContent
        binding.llAbout = bindingLand.llAbout
        binding.llCastCheck = bindingLand.llCastCheck
        // The layout's llSetting view fills the llMoreSetting field.
        binding.llMoreSetting = bindingLand.llSetting
    }

    override fun onPortrait() {
        val bindingPort = DataBindingUtil.setContentView<ActivitySettingPortBinding>(this, R.layout.activity_setting_port)
        binding.rlSettingContent = bindingPort.rlSettingContent
        binding.llAbout = bindingPort.llAbout
        binding.llCastCheck = bindingPort.llCastCheck
        binding.llMoreSetting = bindingPort.llSetting
        // Only the portrait layout has the card layout and tip layout linked here.
        bindingPort.cardLayout.bind(bindingPort.tipLayout)
    }

    override fun onBackPressed() {
        if (binding.rlSettingContent.visibility == View.GONE) {
            // All three page types are looked up and removed, because the menu's visibility does
            // not record which page was opened.
            FragmentSwitcher.removeFragment(supportFragmentManager, FragmentSwitcher.findFragment(supportFragmentManager, NetFragment::class.java))
            FragmentSwitcher.removeFragment(supportFragmentManager, FragmentSwitcher.findFragment(supportFragmentManager, MirrorSettingsFragment::class.java))
            FragmentSwitcher.removeFragment(supportFragmentManager, FragmentSwitcher.findFragment(supportFragmentManager, AboutFragment::class.java))
            binding.rlSettingContent.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.llCastCheck.setOnClickListener { view -> onCastCheckClick(view) }
        binding.llMoreSetting.setOnClickListener { view -> onMoreSettingClick(view) }
        binding.llAbout.setOnClickListener { view -> onAboutClick(view) }
        bindFocusListeners()
        // Initial focus goes to the cast check entry. The focus listener is already attached, so
        // this entry also starts grown.
        binding.llCastCheck.requestFocus()
    }
}
