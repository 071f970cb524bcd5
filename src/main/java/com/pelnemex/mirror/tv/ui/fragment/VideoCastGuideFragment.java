/*
 * Shows a video-cast guide whose step image follows the device locale. onCreateView inflates a
 * landscape or portrait layout, keeps its guide image view and picks the image straight away
 * through updateGuideImage.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pelnemex.common.RegionUtil;
import com.pelnemex.mirror.tv.databinding.FragmentNormalVideoCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.FragmentNormalVideoCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

public class VideoCastGuideFragment extends Fragment {
    private ImageView guideImage;

    public VideoCastGuideFragment() {

    }

    /**
     * The exact locale zh_CN gets the Chinese step image, and every other locale gets the English
     * one. guideImage is set in onCreateView, so calling this before inflation throws. It can be
     * called again later to pick the image once more.
     */
    public void updateGuideImage() {
        if ("zh_CN".equals(RegionUtil.getLocale())) {
            guideImage.setImageResource(R.drawable.ic_video_cast_cn_step3);
        } else {
            guideImage.setImageResource(R.drawable.ic_video_cast_en_step3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Both binding classes expose a guideImage field, so updateGuideImage works with either
        // layout.
        if (ScreenUtil.useLandscapeLayouts()) {
            FragmentNormalVideoCastGuideBinding guideBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_normal_video_cast_guide, container, false);
            view = guideBinding.getRoot();
            guideImage = guideBinding.guideImage;
        } else {
            FragmentNormalVideoCastGuidePortraitBinding guideBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_normal_video_cast_guide_portrait, container, false);
            view = guideBinding.getRoot();
            guideImage = guideBinding.guideImage;
        }

        updateGuideImage();

        return view;
    }
}
