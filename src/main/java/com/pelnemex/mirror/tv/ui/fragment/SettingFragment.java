/*
 * Shows a three-item settings menu and reports the chosen item as an integer through an
 * IntCallback. onCreateView inflates a landscape or portrait layout, binds a SettingClickHandler
 * and adds a grow-on-focus animation to each row. Focus starts on the general-settings row. Clicks
 * map to codes 8, 9 and 10, and they are dropped while no callback is set.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pelnemex.mirror.tv.databinding.FragmentSettingBinding;
import com.pelnemex.mirror.tv.databinding.FragmentSettingPortraitBinding;
import com.pelnemex.mirror.tv.ui.callback.IntCallback;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirrorideahub.tv.R;

public class SettingFragment extends Fragment {
    /**
     * Receives the selection codes. While it is null, each click case skips the call.
     */
    private IntCallback callback;

    public SettingFragment() {

    }

    /**
     * A focused row scales to 1.06 wide by 1.12 high and returns to 1.0 when focus leaves.
     * translationZ is 1 either way.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ViewCompat.animate(v).scaleX(1.06f).scaleY(1.12f).translationZ(1f).start();
            } else {
                ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).translationZ(1f).start();
            }
        }
    };

    private void bindFocusListeners(View root) {
        root.findViewById(R.id.rl_check_net).setOnFocusChangeListener(focusListener);
        root.findViewById(R.id.rl_normal).setOnFocusChangeListener(focusListener);
        root.findViewById(R.id.rl_about).setOnFocusChangeListener(focusListener);
        // Focus starts on rl_normal, not on rl_check_net, which is bound first.
        root.findViewById(R.id.rl_normal).requestFocus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;

        // Each binding gets its own SettingClickHandler. Both layouts must contain all three row
        // ids, or bindFocusListeners throws.
        if (ScreenUtil.useLandscapeLayouts()) {
            FragmentSettingBinding settingBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting, container, false);
            view = settingBinding.getRoot();
            settingBinding.setClickHandler(new SettingClickHandler());
        } else {
            FragmentSettingPortraitBinding settingBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting_portrait, container, false);
            view = settingBinding.getRoot();
            settingBinding.setClickHandler(new SettingClickHandler());
        }
        bindFocusListeners(view);

        return view;
    }

    public class SettingClickHandler {
        public void dispatchClick(View v) {
            // rl_normal sends 8, rl_about sends 9 and rl_check_net sends 10. Any other id falls
            // through without a call.
            switch (v.getId()) {
                case R.id.rl_normal:
                    if (callback != null) {//常规设置
                        callback.onSelect(8);
                    }
                    break;
                case R.id.rl_about:
                    if (callback != null) {//关于
                        callback.onSelect(9);
                    }
                    break;
                case R.id.rl_check_net:
                    if (callback != null) {//网络自检
                        callback.onSelect(10);
                    }
                    break;
            }
        }

    }
}
