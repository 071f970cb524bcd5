/*
 * Extends the home binding with four portrait-only views: a scroll indicator, a scroll view, a
 * square root and a left anchor. It is abstract and maps nothing itself. A subclass walks the
 * layout and passes every view into the protected constructor, which hands the shared 28 to the
 * superclass and keeps the four extras. Dirty flags, includes and rebind forwarding are all
 * inherited.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.tv.ui.widget.FloatTipsView;
import com.pelnemex.mirror.tv.ui.widget.LoadingView;
import com.pelnemex.mirror.tv.ui.widget.ScrollIndicator;
import com.pelnemex.mirror.tv.ui.widget.SquareLayout;

/**
 * The portrait home screen's binding, as HomeActivity reads it for R.layout.activity_home_port:
 * the views of ActivityHomeBinding, a square root and a scroll view with its indicator.
 * ActivityHomePortBindingImpl binds it.
 */
public abstract class ActivityHomePortBinding extends ActivityHomeBinding {
  @NonNull
  public final ScrollIndicator scrollIndicator;
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final SquareLayout squareRoot;
  @NonNull
  public final RelativeLayout subLeftAnchor;

  /**
   * Parameters run in alphabetical order of field name, so the four extras sit between rlRefresh
   * and tvCastCode, and a caller must pass them there.
   */
  protected ActivityHomePortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppLogoPortBinding layoutAppLogo,
      FloatTipsView floatTips,
      ImageView ivHelp,
      ImageView ivMine,
      ImageView ivQrCode,
      ImageView ivRefresh,
      ImageView ivSetting,
      LinearLayout llBottom,
      LinearLayout llCastCode,
      LinearLayout llDevice,
      LinearLayout llHome,
      LinearLayout llNetwork,
      InfoPanelBinding llNoDevice,
      NoNetworkBinding llNoNetwork,
      ContentLayoutBinding llSearching,
      LoadingView loadingView,
      RecyclerView recyclerView,
      RelativeLayout rlContent,
      RelativeLayout rlDevice,
      RelativeLayout rlFragment,
      RelativeLayout rlRefresh,
      ScrollIndicator scrollIndicator,
      ScrollView scrollView,
      SquareLayout squareRoot,
      RelativeLayout subLeftAnchor,
      TextView tvCastCode,
      TextView tvDeviceName,
      TextView tvNetworkName,
      TextView tvQrCodeFore,
      TextView tvRefresh,
      TextView tvScan,
      TextView tvSearchTitle) {
    // The four extras are left out here and the rest keep the superclass's order; this path does
    // not call invalidateAll, so the first pass waits until the concrete subclass requests it.
    super(_bindingComponent, _root, _localFieldCount,
        layoutAppLogo, floatTips, ivHelp, ivMine, ivQrCode,
        ivRefresh, ivSetting, llBottom, llCastCode, llDevice,
        llHome, llNetwork, llNoDevice, llNoNetwork, llSearching,
        loadingView, recyclerView, rlContent, rlDevice, rlFragment,
        rlRefresh, tvCastCode, tvDeviceName, tvNetworkName, tvQrCodeFore,
        tvRefresh, tvScan, tvSearchTitle);
    // These fields are stored after super returns and are set only here.
    this.scrollIndicator = scrollIndicator;
    this.scrollView = scrollView;
    this.squareRoot = squareRoot;
    this.subLeftAnchor = subLeftAnchor;
  }
}
