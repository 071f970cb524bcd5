package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.fragment.HomeFragment;
import com.pelnemex.mirror.tv.ui.widget.Roll3DView;
import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceLiveData;

/**
 * The tile home as HomeFragment uses it, in both layouts: the banner and its text, six tiles
 * (the QR tile, then video, screen, PC, settings and network check) and the PIN panel.
 * FragmentHomeNewPortraitBinding shows the QR code and PIN and sends the tile clicks.
 */
public abstract class HomeNewBinding extends ViewDataBinding {
    @Bindable
    protected HomeFragment.ClickHandler clickHandler;
    @Bindable
    protected DeviceLiveData deviceData;
    @NonNull
    public final Roll3DView bannerView;
    @NonNull
    public final TextView bannerTextView;
    @NonNull
    public final RelativeLayout rlQrcode;
    @NonNull
    public final LinearLayout llCastVideo;
    @NonNull
    public final LinearLayout llCastScreen;
    @NonNull
    public final LinearLayout llCastPc;
    @NonNull
    public final LinearLayout llSet;
    @NonNull
    public final LinearLayout llCheckNet;
    @NonNull
    public final LinearLayout llPinCode;

    protected HomeNewBinding(Object _bindingComponent, View _root, int _localFieldCount, Roll3DView bannerView, LinearLayout llCastPc, LinearLayout llCastScreen, LinearLayout llCastVideo, LinearLayout llCheckNet, LinearLayout llPinCode, LinearLayout llSet, RelativeLayout rlQrcode, TextView tvBannerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerView = bannerView;
        this.bannerTextView = tvBannerText;
        this.rlQrcode = rlQrcode;
        this.llCastVideo = llCastVideo;
        this.llCastScreen = llCastScreen;
        this.llCastPc = llCastPc;
        this.llSet = llSet;
        this.llCheckNet = llCheckNet;
        this.llPinCode = llPinCode;
    }

    public abstract void setClickHandler(@Nullable HomeFragment.ClickHandler clickHandler);

    public abstract void setDeviceData(@Nullable DeviceLiveData deviceData);
}
