/*
 * Shows the support address in a dialog, picking the wide or the portrait layout by screen
 * orientation.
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

import com.pelnemex.mirror.tv.databinding.TvMainContactUsEmailDialogBinding;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * 联系我们 (other locales): the support address to write to.
 */
public class ContactUsEmailDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Nothing is bound or set in code: the dialog shows whatever the inflated layout holds, so
        // changing its content means changing both layouts.
        TvMainContactUsEmailDialogBinding binding;
        if (ScreenUtil.isLandscapeScreen()) {
            binding = DataBindingUtil.inflate(inflater, R.layout.tv_main_contact_us_email_dialog, container, false);
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.tv_main_contact_us_email_dialog_portrait, container, false);
        }
        return binding.getRoot();
    }
}
