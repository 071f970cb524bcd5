/*
 * Shows a static guide screen: it inflates the landscape or portrait layout chosen by
 * ScreenUtil.useLandscapeLayouts and returns its root, with no state or behaviour of its own.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

public class MacosCastGuideFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        // When useLandscapeLayouts is true, fragment_macos_cast_guide is inflated; otherwise its
        // _portrait variant is used.
        if (ScreenUtil.useLandscapeLayouts()) {
            // Only the root view is kept; the binding object is dropped, so nothing in the layout
            // is set from code.
            root = DataBindingUtil.inflate(inflater, R.layout.fragment_macos_cast_guide, container, false).getRoot();
        } else {
            root = DataBindingUtil.inflate(inflater, R.layout.fragment_macos_cast_guide_portrait, container, false).getRoot();
        }

        return root;
    }
}
