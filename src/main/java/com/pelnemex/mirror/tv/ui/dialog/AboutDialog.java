/*
 * Shows the app's name and version in a dialog whose layout follows the screen's orientation; both
 * texts are set in code each time the view is built.
 */
package com.pelnemex.mirror.tv.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.tv.databinding.TvAboutDialogBinding;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * 关于产品: the app's name and version.
 */
public class AboutDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TvAboutDialogBinding binding;
        // Landscape screens get the wide layout and any other orientation the portrait one; either
        // must provide tvAppName and tvVersion, which are set below.
        if (ScreenUtil.isLandscapeScreen()) {
            binding = DataBindingUtil.inflate(inflater, R.layout.tv_about_dialog, container, false);
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.tv_about_dialog_portrait, container, false);
        }
        binding.tvAppName.setText(R.string.app_name);
        // The version text comes from AppConfig's version info, read again on each view creation.
        binding.tvVersion.setText(AppConfig.getVersionInfo().getVersion());
        return binding.getRoot();
    }
}
