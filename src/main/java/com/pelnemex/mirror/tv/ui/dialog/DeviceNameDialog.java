/*
 * Lets the user edit the device name in a dialog laid out by screen orientation and prefilled from
 * SettingMgr; only OK reaches the NameListener, while Cancel just closes.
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

import com.pelnemex.mirror.tv.databinding.TvDeviceNameDialogBinding;
import com.pelnemex.mirror.tv.mgr.SettingMgr;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * 设备名称: edits the current name. OK hands the text, as typed, to the listener; the caller
 * decides whether to keep it.
 */
public class DeviceNameDialog extends DialogFragment {

    public interface NameListener {
        void onName(String name);
    }

    /**
     * Null until setListener is called; without one, OK still closes the dialog but reports
     * nothing.
     */
    private NameListener listener;

    public void setListener(NameListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TvDeviceNameDialogBinding binding;
        if (ScreenUtil.isLandscapeScreen()) {
            binding = DataBindingUtil.inflate(inflater, R.layout.tv_device_name_dialog, container, false);
        } else {
            binding = DataBindingUtil.inflate(inflater, R.layout.tv_device_name_dialog_portrait, container, false);
        }
        // The field starts from the name SettingMgr holds now, so each opening shows the latest
        // saved name.
        binding.etDeviceName.setText(SettingMgr.getInstance().getDeviceName());
        binding.tvCancel.setOnClickListener(v -> dismiss());
        binding.tvOk.setOnClickListener(v -> {
            if (listener != null) {
                // The text goes out untrimmed and may be empty; any check on it is left to the
                // listener.
                listener.onName(binding.etDeviceName.getText().toString());
            }
            dismiss();
        });
        // Focus starts in the name field so the remote's keys reach it first.
        binding.etDeviceName.requestFocus();
        return binding.getRoot();
    }
}
