/*
 * Lets code that inflates fragment_home_new_portrait hold a distinct type. HomeNewBinding keeps
 * the view fields and the abstract click-handler and device-data setters, which a concrete
 * subclass must implement.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.tv.ui.widget.Roll3DView;

/**
 * fragment_home_new_portrait as HomeFragment uses it: the views of fragment_home_new.
 */
public abstract class HomeNewPortraitBinding extends HomeNewBinding {

    protected HomeNewPortraitBinding(Object _bindingComponent, View _root, int _localFieldCount, Roll3DView bannerView, LinearLayout llCastPc, LinearLayout llCastScreen, LinearLayout llCastVideo, LinearLayout llCheckNet, LinearLayout llPinCode, LinearLayout llSet, RelativeLayout rlQrcode, TextView tvBannerText) {
        // Forwards the views in the parameter order HomeNewBinding expects; tvBannerText becomes
        // bannerTextView there.
        super(_bindingComponent, _root, _localFieldCount, bannerView, llCastPc, llCastScreen, llCastVideo, llCheckNet, llPinCode, llSet, rlQrcode, tvBannerText);
    }
}
