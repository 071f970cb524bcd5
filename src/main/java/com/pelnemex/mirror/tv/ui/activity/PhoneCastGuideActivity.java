/*
 * Presents an Android/iOS casting guide as two tabs. Focus or a click on a tab selects it, clears
 * the other and places CastGuideFragment or IosCastGuideFragment in fl_content. The landscape and
 * portrait layout hooks copy their two tab views into one TextPairBinding, so the selection
 * methods work the same in either orientation. onInitFinished then fetches the fragment manager,
 * preselects the first tab, wires the listeners and shows the Android guide.
 */
package com.pelnemex.mirror.tv.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.pelnemex.mirror.tv.databinding.ActivityPhoneCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.ActivityPhoneCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.ui.activity.binding.TextPairBinding;
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity;
import com.pelnemex.mirror.tv.ui.fragment.CastGuideFragment;
import com.pelnemex.mirror.tv.ui.fragment.IosCastGuideFragment;
import com.pelnemex.mirror.tv.ui.util.FragmentSwitcher;
import com.pelnemex.mirrorideahub.tv.R;

public class PhoneCastGuideActivity extends BaseRotationActivity<TextPairBinding> implements View.OnFocusChangeListener {

    /**
     * Null until onInitFinished; the fragment switches are reached only through listeners attached
     * after it is set.
     */
    private FragmentManager fragmentManager;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus changes fire for both gain and loss, and only a gain selects, so moving from one
        // tab to the other triggers exactly one switch.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.tv_normal_video:
                    selectAndroidGuide(view);
                    break;
                case R.id.tv_other_video:
                    selectIosGuide(view);
                    break;
            }
        }
    }

    private void selectAndroidGuide(View v) {
        // The guard on the current selection keeps a click after focus, or a repeated focus, from
        // replacing the fragment a second time.
        if (!binding.firstText.isSelected()) {
            binding.firstText.setSelected(true);
            binding.secondText.setSelected(false);
            FragmentSwitcher.switchFragment(fragmentManager, CastGuideFragment.class, R.id.fl_content);
        }
    }

    private void selectIosGuide(View v) {
        if (!binding.secondText.isSelected()) {
            binding.firstText.setSelected(false);
            binding.secondText.setSelected(true);
            FragmentSwitcher.switchFragment(fragmentManager, IosCastGuideFragment.class, R.id.fl_content);
        }
    }

    @Override
    public void initBinding() {
        binding = new TextPairBinding();
    }

    @Override
    public void onLandscape() {
        ActivityPhoneCastGuideBinding activityPhoneCastGuideBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_phone_cast_guide);
        binding.firstText = activityPhoneCastGuideBinding.tvNormalVideo;
        binding.secondText = activityPhoneCastGuideBinding.tvOtherVideo;

    }

    @Override
    public void onPortrait() {
        ActivityPhoneCastGuidePortraitBinding portraitBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_phone_cast_guide_portrait);
        binding.firstText = portraitBinding.tvNormalVideo;
        binding.secondText = portraitBinding.tvOtherVideo;
        // Only the portrait layout binds its frame to its content view; the landscape hook has no
        // such step.
        portraitBinding.portraitFrame.bind(portraitBinding.portraitContent);
    }

    @Override
    public void onInitFinished() {
        fragmentManager = getSupportFragmentManager();
        // 默认选中一个
        binding.firstText.requestFocus();
        // The listeners are attached after this, so the initial focus does not run
        // selectAndroidGuide. The default fragment is added explicitly below.
        binding.firstText.setSelected(true);

        binding.firstText.setOnFocusChangeListener(this);
        binding.secondText.setOnFocusChangeListener(this);

        FragmentSwitcher.switchFragment(fragmentManager, CastGuideFragment.class, R.id.fl_content);

        // Clicks use the same guarded methods as focus, so a tab can be switched without focus,
        // and a click on the tab already chosen is a no-op.
        binding.firstText.setOnClickListener(this::selectAndroidGuide);
        binding.secondText.setOnClickListener(this::selectIosGuide);
    }
}
