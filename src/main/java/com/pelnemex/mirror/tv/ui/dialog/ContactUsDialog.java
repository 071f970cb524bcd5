/*
 * Shows a QR code that holds a mailto link to the support address kept in the string resources, in
 * a layout chosen by screen orientation.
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

import com.pelnemex.mirror.tv.databinding.TvMainContactUsDialogBinding;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirror.tv.util.QrCodeUtil;
import com.pelnemex.mirrorideahub.tv.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 联系我们 (zh_CN): a code to scan that writes to the support address.
 */
public class ContactUsDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TvMainContactUsDialogBinding binding;
        if (ScreenUtil.isLandscapeScreen()) {
            binding = DataBindingUtil.inflate(inflater, R.layout.tv_main_contact_us_dialog, container, false);
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.tv_main_contact_us_dialog_portain, container, false);
        }
        // The code is drawn as a square of 200 dp converted to pixels for this screen, so it keeps
        // the same apparent size on any density.
        int size = AutoSizeUtils.dp2px(getContext(), 200);
        // The mailto prefix makes the scanned text a mail address link rather than plain text; the
        // last argument to createQrCode is passed as null.
        binding.ivContactQr.setImageBitmap(QrCodeUtil.createQrCode("mailto:" + getString(R.string.setting_contact_email), size, size, null));
        return binding.getRoot();
    }
}
