/*
 * Shows a two-tab video casting guide. Selecting the first tab shows an extra container and
 * VideoCastGuideFragment; selecting the second hides that container and shows
 * OtherVideoCastGuideFragment, both in fl_content. The rotation hooks copy the two tabs and the
 * container from whichever layout is inflated into a TextPairWithContainerBinding. onInitFinished
 * selects and focuses the first tab before any listener exists, then adds the first fragment
 * itself.
 */
package com.pelnemex.mirror.tv.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.pelnemex.mirror.tv.databinding.ActivityVideoCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.ActivityVideoCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.ui.activity.binding.TextPairWithContainerBinding;
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity;
import com.pelnemex.mirror.tv.ui.fragment.OtherVideoCastGuideFragment;
import com.pelnemex.mirror.tv.ui.fragment.VideoCastGuideFragment;
import com.pelnemex.mirror.tv.ui.util.FragmentSwitcher;
import com.pelnemex.mirrorideahub.tv.R;

public class VideoCastGuideActivity extends BaseRotationActivity<TextPairWithContainerBinding> implements View.OnFocusChangeListener {

    private FragmentManager fragmentManager;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gained focus selects; the event from the tab losing focus is ignored.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.tv_normal_video:
                    selectNormalVideo(view);
                    break;
                case R.id.tv_other_video:
                    selectOtherVideo(view);
                    break;
            }
        }
    }

    private void selectNormalVideo(View v) {
        // If the tab is already selected there is nothing to do, which also keeps the container
        // and fragment from being set twice when focus and click both fire.
        if (!binding.firstText.isSelected()) {
            binding.firstText.setSelected(true);
            binding.secondText.setSelected(false);
            binding.container.setVisibility(View.VISIBLE);
            FragmentSwitcher.switchFragment(fragmentManager, VideoCastGuideFragment.class, R.id.fl_content);
        }
    }

    private void selectOtherVideo(View v) {
        if (!binding.secondText.isSelected()) {
            binding.firstText.setSelected(false);
            binding.secondText.setSelected(true);
            // GONE rather than INVISIBLE, so the container gives up its layout space while the
            // other guide is shown.
            binding.container.setVisibility(View.GONE);
            FragmentSwitcher.switchFragment(fragmentManager, OtherVideoCastGuideFragment.class, R.id.fl_content);
        }
    }

    @Override
    public void initBinding() {
        binding = new TextPairWithContainerBinding();
    }

    @Override
    public void onLandscape() {
        ActivityVideoCastGuideBinding activityVideoCastGuideBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_video_cast_guide);
        binding.firstText = activityVideoCastGuideBinding.tvNormalVideo;
        binding.secondText = activityVideoCastGuideBinding.tvOtherVideo;
        // The container is copied here as well as in portrait because both select methods change
        // its visibility.
        binding.container = activityVideoCastGuideBinding.container;
    }

    @Override
    public void onPortrait() {
        ActivityVideoCastGuidePortraitBinding portraitBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_video_cast_guide_portrait);
        binding.firstText = portraitBinding.tvNormalVideo;
        binding.secondText = portraitBinding.tvOtherVideo;
        binding.container = portraitBinding.container;
        portraitBinding.portraitFrame.bind(portraitBinding.portraitContent);
    }

    @Override
    public void onInitFinished() {
        fragmentManager = getSupportFragmentManager();

        // The container's visibility is not set here, so at start it is whatever the inflated
        // layout declares.
        binding.firstText.requestFocus();
        binding.firstText.setSelected(true);

        binding.firstText.setOnFocusChangeListener(this);
        binding.secondText.setOnFocusChangeListener(this);

        // Needed because focus was requested above before the listener was attached, so
        // selectNormalVideo never ran.
        FragmentSwitcher.switchFragment(fragmentManager, VideoCastGuideFragment.class, R.id.fl_content);

        binding.firstText.setOnClickListener(this::selectNormalVideo);
        binding.secondText.setOnClickListener(this::selectOtherVideo);
    }
}
