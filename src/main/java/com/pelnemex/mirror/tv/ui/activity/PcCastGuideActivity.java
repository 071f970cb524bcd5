/*
 * Shows a two-tab guide: focusing or clicking either tab marks it selected and swaps the Windows
 * or macOS guide fragment into fl_content. BaseRotationActivity calls onLandscape or onPortrait to
 * inflate the matching layout, and both fill the same TextPairBinding holder, so the tab logic
 * does not depend on the layout. onInitFinished reads that holder, so it depends on a layout hook
 * having run first. It then focuses and selects the first tab, attaches the listeners and shows
 * the Windows guide.
 */
package com.pelnemex.mirror.tv.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.pelnemex.mirror.tv.databinding.ActivityPcCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.ActivityPcCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.ui.activity.binding.TextPairBinding;
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity;
import com.pelnemex.mirror.tv.ui.fragment.MacosCastGuideFragment;
import com.pelnemex.mirror.tv.ui.fragment.WindowsCastGuideFragment;
import com.pelnemex.mirror.tv.ui.util.FragmentSwitcher;
import com.pelnemex.mirrorideahub.tv.R;

public class PcCastGuideActivity extends BaseRotationActivity<TextPairBinding> implements View.OnFocusChangeListener {

    /**
     * Set in onInitFinished, and the select methods use it, so they must not run before then.
     */
    private FragmentManager fragmentManager;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus is ignored; the tab that gains focus does the switch.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.tv_normal_video:
                    selectWindowsGuide(view);
                    break;
                case R.id.tv_other_video:
                    selectMacosGuide(view);
                    break;
            }
        }
    }

    private void selectWindowsGuide(View v) {
        // The selected flag marks the current tab, so a click on a tab that focus already chose
        // does nothing instead of switching the fragment again.
        if (!binding.firstText.isSelected()) {
            binding.firstText.setSelected(true);
            binding.secondText.setSelected(false);
            FragmentSwitcher.switchFragment(fragmentManager, WindowsCastGuideFragment.class, R.id.fl_content);
        }
    }

    private void selectMacosGuide(View v) {
        if (!binding.secondText.isSelected()) {
            binding.firstText.setSelected(false);
            binding.secondText.setSelected(true);
            FragmentSwitcher.switchFragment(fragmentManager, MacosCastGuideFragment.class, R.id.fl_content);
        }
    }

    @Override
    public void initBinding() {
        binding = new TextPairBinding();
    }

    @Override
    public void onLandscape() {
        ActivityPcCastGuideBinding activityPcCastGuideBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_pc_cast_guide);
        binding.firstText = activityPcCastGuideBinding.tvNormalVideo;
        binding.secondText = activityPcCastGuideBinding.tvOtherVideo;
    }

    @Override
    public void onPortrait() {
        ActivityPcCastGuidePortraitBinding portraitBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_pc_cast_guide_portrait);
        binding.firstText = portraitBinding.tvNormalVideo;
        binding.secondText = portraitBinding.tvOtherVideo;
        portraitBinding.portraitFrame.bind(portraitBinding.portraitContent);
    }

    @Override
    public void onInitFinished() {
        fragmentManager = getSupportFragmentManager();

        // Focus and selection are set before the listeners are attached, so no switch runs here;
        // the default fragment is added below.
        binding.firstText.requestFocus();
        binding.firstText.setSelected(true);

        binding.firstText.setOnFocusChangeListener(this);
        binding.secondText.setOnFocusChangeListener(this);

        FragmentSwitcher.switchFragment(fragmentManager, WindowsCastGuideFragment.class, R.id.fl_content);

        binding.firstText.setOnClickListener(this::selectWindowsGuide);
        binding.secondText.setOnClickListener(this::selectMacosGuide);
    }
}
