package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * fragment_normal as MirrorSettingsFragment uses it: the views of fragment_normal_portrait. The
 * views come in by position, in the order of their ids; the arrows and the list are not kept.
 */
public abstract class FragmentNormalBinding extends FragmentNormalPortraitBinding {

    protected FragmentNormalBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivArrow, ImageView ivArrow1, ImageView ivArrow3, ImageView ivArrow4, ImageView ivArrow5, ImageView ivArrow6, LinearLayout llNormalFragment, LinearLayout llResetSuccess, RelativeLayout rlApDpi, RelativeLayout rlDeviceName, RelativeLayout rlMirrorMode, RelativeLayout rlOrientation, RelativeLayout rlReset, RelativeLayout rlStart, TextView tvDeviceName) {
        super(_bindingComponent, _root, _localFieldCount, rlStart, rlDeviceName, rlMirrorMode, rlApDpi, rlOrientation, rlReset, llResetSuccess, tvDeviceName);
    }
}
