/*
 * Shows the network self-check screen and drives the check through NetEnvCheckMgr. onCreateView
 * inflates a landscape or portrait binding that observes MirrorViewModel's net-check state. It
 * then sets a fresh state and starts a check that reports into the same view model. The check
 * stops when the view is destroyed. Hiding the fragment stops it and resets its state, and showing
 * the fragment again starts a new one. The contact text takes initial focus and opens a contact
 * dialog chosen by locale.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnemex.common.RegionUtil;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.databinding.FragmentNetBinding;
import com.pelnemex.mirror.tv.databinding.FragmentNetPortraitBinding;
import com.pelnemex.mirror.tv.mgr.NetEnvCheckMgr;
import com.pelnemex.mirror.tv.ui.dialog.ContactUsDialog;
import com.pelnemex.mirror.tv.ui.dialog.ContactUsEmailDialog;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirror.tv.viewmodel.MirrorViewModel;
import com.pelnemex.mirror.tv.viewmodel.livedata.NetCheckState;
import com.pelnemex.mirrorideahub.tv.R;

public class NetFragment extends Fragment {
    /**
     * Captured in onCreate. Its application context is passed to every startCheck call, so it must
     * be non-null by the time onCreateView or onHiddenChanged runs.
     */
    private Activity activity;
    private MirrorViewModel viewModel;

    public NetFragment() {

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
        this.viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(GlobalApplication.getInstance())).get(MirrorViewModel.class);
        TextView contactText;
        // Both branches bind the same state to different binding classes. The observer is tied to
        // the view lifecycle, so it stops when this view does.
        if (ScreenUtil.useLandscapeLayouts()) {
            FragmentNetBinding netBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_net, container, false);
            view = netBinding.getRoot();
            this.viewModel.getNetCheckState().observe(this.getViewLifecycleOwner(), netBinding::setNetCheckState);
            contactText = netBinding.contactText;
        } else {
            FragmentNetPortraitBinding netBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_net_portrait, container, false);
            view = netBinding.getRoot();
            this.viewModel.getNetCheckState().observe(this.getViewLifecycleOwner(), netBinding::setNetCheckState);
            contactText = netBinding.contactText;
        }
        //直接设置值强制更新
        NetCheckState netCheckState = new NetCheckState();
        // A fresh NetCheckState makes the observer fire with a clean state before the check
        // starts.
        this.viewModel.getNetCheckState().setValue(netCheckState);

        contactText.requestFocus();
        contactText.setOnClickListener(v -> this.showContactDialog(v));

// 加载数据
        NetEnvCheckMgr.getInstance().startCheck(activity.getApplicationContext(), viewModel);

        return view;
    }

    /**
     * 联系我们弹框
     */
    private void showContactDialog(View view) {
        // Only the exact locale string zh_CN gets ContactUsDialog. Every other locale gets
        // ContactUsEmailDialog, and each dialog has its own tag.
        if ("zh_CN".equals(RegionUtil.getLocale())) {
            ContactUsDialog contactUsDialog = new ContactUsDialog();
            contactUsDialog.show(this.getChildFragmentManager(), "contactUsFragmentDialog");
        } else {
            ContactUsEmailDialog contactUsDialog = new ContactUsEmailDialog();
            contactUsDialog.show(this.getChildFragmentManager(), "contactUsSmsFragmentDialog");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the check started in onCreateView once the views it reports to are gone.
        NetEnvCheckMgr.getInstance().stopCheck();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the check and resets the view model's state, so the next show starts from a
        // clean state. Showing starts a new check the same way onCreateView does.
        if (hidden) {
            NetEnvCheckMgr.getInstance().stopCheck();
            NetEnvCheckMgr.getInstance().resetCheckState(viewModel);
        } else {
            NetEnvCheckMgr.getInstance().startCheck(activity.getApplicationContext(), viewModel);
        }
    }
}
