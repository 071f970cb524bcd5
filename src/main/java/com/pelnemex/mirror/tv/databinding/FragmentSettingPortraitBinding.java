package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * fragment_setting_portrait as SettingFragment uses it: the views of fragment_setting. The views
 * come in by position, in the order of their ids; the icons and the tip are not kept.
 */
public abstract class FragmentSettingPortraitBinding extends FragmentSettingBinding {

    protected FragmentSettingPortraitBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivAboutIcon, ImageView ivNetIcon, ImageView ivSetIcon, LinearLayout llSettingTip, RelativeLayout rlAbout, RelativeLayout rlCheckNet, RelativeLayout rlNormal, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount, rlAbout, rlCheckNet, rlNormal, rootLayout);
    }
}
