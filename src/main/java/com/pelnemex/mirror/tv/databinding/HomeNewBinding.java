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
 * (itemView1 is the QR tile, then video, screen, PC, settings and network check) and the PIN panel.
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
    public final RelativeLayout itemView1;
    @NonNull
    public final LinearLayout itemView2;
    @NonNull
    public final LinearLayout itemView3;
    @NonNull
    public final LinearLayout itemView4;
    @NonNull
    public final LinearLayout itemView5;
    @NonNull
    public final LinearLayout itemView6;
    @NonNull
    public final LinearLayout extraView;

    protected HomeNewBinding(Object _bindingComponent, View _root, int _localFieldCount, Roll3DView bannerView, LinearLayout llCastPc, LinearLayout llCastScreen, LinearLayout llCastVideo, LinearLayout llCheckNet, LinearLayout llPinCode, LinearLayout llSet, RelativeLayout rlQrcode, TextView tvBannerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerView = bannerView;
        this.bannerTextView = tvBannerText;
        this.itemView1 = rlQrcode;
        this.itemView2 = llCastVideo;
        this.itemView3 = llCastScreen;
        this.itemView4 = llCastPc;
        this.itemView5 = llSet;
        this.itemView6 = llCheckNet;
        this.extraView = llPinCode;
    }

    public abstract void setClickHandler(@Nullable HomeFragment.ClickHandler clickHandler);

    public abstract void setDeviceData(@Nullable DeviceLiveData deviceData);
}
