/*
 * Shows, in a dialog laid out by screen orientation, a QR bitmap handed in by the caller.
 */
package com.pelnemex.mirror.tv.ui.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.mirror.tv.databinding.DialogQrcodeBinding;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * The home's QR code, large. The bitmap is set before show.
 */
public class QrCodeDialog extends DialogFragment {
    /**
     * Held as given; setBitmap has to come before the view is built, because the bitmap is read
     * only there.
     */
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogQrcodeBinding binding;
        if (ScreenUtil.isLandscapeScreen()) {
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_qrcode, container, false);
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_qrcode_portrait, container, false);
        }
        // A null bitmap leaves the image empty, and a later setBitmap does not reach a view that
        // has already been built.
        binding.ivQrcode.setImageBitmap(bitmap);
        return binding.getRoot();
    }
}
