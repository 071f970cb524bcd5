/*
 * Shows the mirroring settings screen and applies the changes made on it. onCreateView inflates a
 * landscape or portrait binding and wires a MirrorSettingsClickHandler and focus animations. It
 * then seeds SettingsViewModel from SettingMgr so the rows show the stored values. Each click
 * saves the new value through SettingMgr, passes it to the AirplayDispatcher, ReceiverConfig or
 * MirrorManager singletons as needed, and copies it into the view model. A reset outside landscape
 * mode, and every orientation change, replace the host activity with HomeActivity after a short
 * main-thread delay. The reset hint is hidden by a delayed runnable that checks the destroyed
 * flag.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.databinding.FragmentNormalBinding;
import com.pelnemex.mirror.tv.databinding.FragmentNormalPortraitBinding;
import com.pelnemex.mirror.tv.eventbus.StringEvent;
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher;
import com.pelnemex.mirror.tv.mgr.MirrorManager;
import com.pelnemex.mirror.tv.mgr.SettingMgr;
import com.pelnemex.mirror.tv.ui.activity.HomeActivity;
import com.pelnemex.mirror.tv.ui.dialog.DeviceNameDialog;
import com.pelnemex.mirror.tv.ui.util.MainThreadHandler;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirror.tv.ui.util.ShowModeUtils;
import com.pelnemex.mirror.tv.util.AppConfig;
import com.pelnemex.mirror.tv.viewmodel.SettingsViewModel;
import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceInfoLiveData;
import com.pelnemex.mirrorideahub.tv.R;
import com.pelnemex.mirrorreceiver.ReceiverConfig;

import org.greenrobot.eventbus.EventBus;

public class MirrorSettingsFragment extends Fragment {
    /**
     * Captured in onCreate. goHome reads it and returns early when it is null or already
     * finishing.
     */
    private Activity activity;
    /**
     * Set in onDestroy and read by hideHintRunnable, which runs from the shared main handler and
     * can fire after this fragment is destroyed.
     */
    private boolean destroyed;
    /**
     * This view and hintLayout come from whichever binding onCreateView inflated. Both binding
     * classes expose fields with these names, so the rest of the class works with either layout.
     */
    private TextView deviceNameText;
    private SettingsViewModel viewModel;
    private LinearLayout hintLayout;
    /**
     * Shared by all six rows in bindFocusListeners. A focused row grows to 106% width and 112%
     * height, and losing focus animates it back to 100%. translationZ is 1 in both cases.
     */
    private final View.OnFocusChangeListener focusListener = (itemView, isFocus) -> {
        if (isFocus) {
            ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.12f).translationZ(1f).start();
        } else {
            ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1f).start();
        }
    };
    private final Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the hide when the fragment was destroyed in the meantime or no hint view was
            // ever bound.
            if (destroyed || hintLayout == null) {
                return;
            }
            hintLayout.setVisibility(View.GONE);
        }
    };

    public MirrorSettingsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;

//初始化View和ViewModel
        this.viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(GlobalApplication.getInstance())).get(SettingsViewModel.class);
        // Both branches do the same wiring on different binding classes. The observer uses the
        // view lifecycle owner, so it detaches when this view is destroyed even if the fragment
        // instance lives on.
        if (ScreenUtil.useLandscapeLayouts()) {
            FragmentNormalBinding normalBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_normal, container, false);
            view = normalBinding.getRoot();
            this.viewModel.getDeviceInfo().observe(this.getViewLifecycleOwner(), normalBinding::setDeviceInfo);
            normalBinding.setClickHandler(new MirrorSettingsClickHandler());
            deviceNameText = normalBinding.deviceNameText;
            hintLayout = normalBinding.hintLayout;
        } else {
            FragmentNormalPortraitBinding normalBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_normal_portrait, container, false);
            view = normalBinding.getRoot();
            this.viewModel.getDeviceInfo().observe(this.getViewLifecycleOwner(), normalBinding::setDeviceInfo);
            normalBinding.setClickHandler(new MirrorSettingsClickHandler());
            deviceNameText = normalBinding.deviceNameText;
            hintLayout = normalBinding.hintLayout;
        }
        bindFocusListeners(view);

        //直接设置值强制更新
        DeviceInfoLiveData deviceInfoLiveData = new DeviceInfoLiveData();
        // Setting a fresh DeviceInfoLiveData makes the observer fire at once, so the binding
        // receives a non-null device info object straight away.
        this.viewModel.getDeviceInfo().setValue(deviceInfoLiveData);
        // The name label is set directly rather than through the view model. saveDeviceName and
        // the reset case update it the same way.
        deviceNameText.setText(SettingMgr.getInstance().getDeviceName());
        // Copies the stored resolution, mirror mode and show mode into the view model so the bound
        // rows match SettingMgr.
        viewModel.setResolution(SettingMgr.getInstance().getResolution());
        viewModel.setMirrorMode(SettingMgr.getInstance().getMirrorMode());
        viewModel.setShowMode(SettingMgr.getInstance().getShowMode());

        return view;
    }

    @Override
    public void onDestroy() {
        // Lets a hide runnable that is still pending see that the fragment is gone.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Each of these six ids must exist in both layouts, because a null from findViewById would
     * throw on the listener call. Initial focus goes to the start row.
     */
    private void bindFocusListeners(View root) {
        root.findViewById(R.id.rl_start).setOnFocusChangeListener(focusListener);
        root.findViewById(R.id.rl_device_name).setOnFocusChangeListener(focusListener);
        root.findViewById(R.id.rl_ap_dpi).setOnFocusChangeListener(focusListener);
        root.findViewById(R.id.rl_mirror_mode).setOnFocusChangeListener(focusListener);
        root.findViewById(R.id.rl_reset).setOnFocusChangeListener(focusListener);
        root.findViewById(R.id.rl_orientation).setOnFocusChangeListener(focusListener);
        root.findViewById(R.id.rl_start).requestFocus();
    }

    private void goHome() {
        // Starts HomeActivity and finishes the current activity. The guard covers delayed posts
        // that run after the activity is gone or already finishing.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    private void goHomeDelayed(long delayMillis) {
        // The post goes to the main thread after delayMillis. goHome checks the activity state
        // when it runs, not when it is posted.
        MainThreadHandler.getMainHandler().postDelayed(this::goHome, delayMillis);
    }

    private void showHint() {
        // Removing the pending hide first restarts the 2-second window. For example, a second
        // reset at 1.5 s keeps the hint visible until 3.5 s instead of hiding it at 2 s.
        MainThreadHandler.getMainHandler().removeCallbacks(hideHintRunnable);
        hintLayout.setVisibility(View.VISIBLE);
        MainThreadHandler.getMainHandler().postDelayed(hideHintRunnable, 2000L);
    }

    /**
     * Bound as the click handler in both layouts. handleClick dispatches on the id of the clicked
     * row.
     */
    public class MirrorSettingsClickHandler {
        @SuppressLint("NonConstantResourceId")
        public void handleClick(View view) {
            switch (view.getId()) {
                case R.id.rl_device_name:
                    // The name chosen in the dialog goes through saveDeviceName, which ignores
                    // empty or unchanged names.
                    DeviceNameDialog deviceNameDialog = new DeviceNameDialog();
                    deviceNameDialog.show(getChildFragmentManager(), "deviceNameDialog");
                    deviceNameDialog.setListener(deviceName -> {
                        saveDeviceName(deviceName);
                    });
                    break;
                case R.id.rl_ap_dpi:
                    // Toggles resolution between 1 and 0, and any stored value other than 1
                    // becomes 1. The new value is written to SettingMgr, AirplayDispatcher and the
                    // view model.
                    if (SettingMgr.getInstance().getResolution() == 1) {
                        SettingMgr.getInstance().setResolution(0);
                        AirplayDispatcher.getInstance().setResolution(0);
                        viewModel.setResolution(0);
                    } else {
                        SettingMgr.getInstance().setResolution(1);
                        AirplayDispatcher.getInstance().setResolution(1);
                        viewModel.setResolution(1);
                    }
                    break;
                case R.id.rl_mirror_mode:
                    boolean nextSoftDecode;
                    // Mode 0 goes with soft decoding and mode 1 with hardware decoding. A stored 0
                    // switches to 1 and turns soft decoding off, while any other value switches to
                    // 0 and turns it on.
                    if (SettingMgr.getInstance().getMirrorMode() == 0) {
                        SettingMgr.getInstance().setMirrorMode(1);
                        viewModel.setMirrorMode(1);
                        nextSoftDecode = false;
                    } else {
                        SettingMgr.getInstance().setMirrorMode(0);
                        viewModel.setMirrorMode(0);
                        nextSoftDecode = true;
                    }
                    // The same flag goes to all three singletons, after the new mode has been
                    // saved.
                    ReceiverConfig.getInstance().setSoftDecode(nextSoftDecode);
                    AirplayDispatcher.getInstance().setSoftDecode(nextSoftDecode);
                    // AMCast's decode mode: soft (2) or hardware (1).
                    MirrorManager.getInstance().setSoftDecode(nextSoftDecode);
                    break;
                case R.id.rl_reset:
                    // Read before any setting changes, so the restart check further down uses the
                    // mode that was in effect when reset was pressed.
                    boolean wasLandscapeMode = ShowModeUtils.isLandscapeMode();
                    // The default resolution depends on the build channel: 1 for the two named
                    // channels and 0 for all others.
                    if ("ideahub".equals(AppConfig.channel) || "huawei".equals(AppConfig.channel)) {
                        SettingMgr.getInstance().setResolution(1);
                        AirplayDispatcher.getInstance().setResolution(1);
                        viewModel.setResolution(1);
                    } else {
                        // 分辨率
                        SettingMgr.getInstance().setResolution(0);
                        AirplayDispatcher.getInstance().setResolution(0);
                        viewModel.setResolution(0);
                    }
                    // 镜像模式
                    SettingMgr.getInstance().setMirrorMode(1);
                    // Reset restores mode 1 with soft decoding off in all three singletons, the
                    // same state the toggle's mode-1 branch produces.
                    viewModel.setMirrorMode(1);
                    ReceiverConfig.getInstance().setSoftDecode(false);
                    AirplayDispatcher.getInstance().setSoftDecode(false);
                    MirrorManager.getInstance().setSoftDecode(false);
                    // 显示方向
                    if (GlobalApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT)) {
                        // Devices that report the portrait screen feature default to show mode 1,
                        // and others default to 0. The video stream is set to non-portrait in both
                        // cases.
                        SettingMgr.getInstance().setShowMode(1);
                        viewModel.setShowMode(1);
                    } else {
                        SettingMgr.getInstance().setShowMode(0);
                        viewModel.setShowMode(0);
                    }
                    AirplayDispatcher.getInstance().setPortrait(false);
                    // 设备名称
                    String deviceName = Build.MODEL;
                    // The name resets to the device model. The label, SettingMgr and the
                    // StringEvent are touched only when the name differs, so an unchanged name
                    // posts no event.
                    if (!deviceName.equals(SettingMgr.getInstance().getDeviceName())) {
                        deviceNameText.setText(deviceName);
                        SettingMgr.getInstance().setDeviceName(deviceName);
                        EventBus.getDefault().post(new StringEvent(deviceName));
                    }
                    // The hint appears after every reset, even when nothing changed.
                    showHint();
                    // Only a reset started outside landscape mode reopens HomeActivity, 800 ms
                    // later, while the 2-second hint is still showing.
                    if (!wasLandscapeMode) {
                        goHomeDelayed(800L);
                    }
                    break;
                case R.id.rl_orientation:
                    // Cycles show mode 0 to 1 to 2 and back to 0, and any unexpected value also
                    // goes to 0. Only the step to mode 1 can make the stream portrait, and only
                    // when ShowModeUtils does not report landscape mode.
                    int showMode = SettingMgr.getInstance().getShowMode();
                    if (showMode == 0) {
                        SettingMgr.getInstance().setShowMode(1);
                        viewModel.setShowMode(1);
                        // 根据配置信息设置视频流横竖屏
                        AirplayDispatcher.getInstance().setPortrait(!ShowModeUtils.isLandscapeMode());
                    } else if (showMode == 1) {
                        SettingMgr.getInstance().setShowMode(2);
                        viewModel.setShowMode(2);
                        AirplayDispatcher.getInstance().setPortrait(false);
                    } else {
                        SettingMgr.getInstance().setShowMode(0);
                        viewModel.setShowMode(0);
                        AirplayDispatcher.getInstance().setPortrait(false);
                    }
                    // Every orientation change reopens HomeActivity after 500 ms.
                    goHomeDelayed(500L);
                    break;

            }
        }

        private void saveDeviceName(String deviceName) {
            String oldName = SettingMgr.getInstance().getDeviceName();

            // An empty name or the current name is ignored. Otherwise the label, SettingMgr and a
            // StringEvent carrying the new name are updated, in that order.
            if (!TextUtils.isEmpty(deviceName) && !deviceName.equals(oldName)) {
                deviceNameText.setText(deviceName);
                SettingMgr.getInstance().setDeviceName(deviceName);
                EventBus.getDefault().post(new StringEvent(deviceName));
            }
        }

    }
}
