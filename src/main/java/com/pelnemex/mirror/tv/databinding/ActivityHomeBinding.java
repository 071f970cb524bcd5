/*
 * Gives typed access to the home screen's views and four included layout bindings, all collected
 * by one mapBindings walk over 29 slots. The public constructor builds the slot array; the private
 * one casts each slot into the protected constructor's alphabetical parameter list, registers the
 * includes as contained bindings, clears binding tags and calls invalidateAll. There are no
 * expressions, so the dirty flags only track invalidation and whole-include changes, and every
 * rebind, pending check, invalidation and lifecycle owner is forwarded to the four includes in the
 * same order: no network, app logo, searching, no device.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.tv.ui.widget.FloatTipsView;
import com.pelnemex.mirror.tv.ui.widget.LoadingView;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * The home screen's binding, as HomeActivity reads it for R.layout.activity_home, and the binding
 * of the default-folder layout. ActivityHomeBindingPortImpl binds the layout-port variant under
 * this type. No expressions: it links four included bindings and forwards rebinds, lifecycle and
 * invalidation to them.
 */
public class ActivityHomeBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 29 slots: the root, the two include hosts (ll_home, rl_content), the four included bindings
    // and the views looked up by id.
    sIncludes = new ViewDataBinding.IncludedLayouts(29);
    // The host view at slot 1 (the LinearLayout later stored as llHome) gets the no-network
    // layout, whose binding lands in slot 3.
    sIncludes.setIncludes(1,
            new String[] {"layout_no_network"},
            new int[] {3},
            new int[] {R.layout.layout_no_network});
    // The host view at slot 2 (rlContent) carries three includes; the i-th name goes with the i-th
    // slot and layout, so app logo is slot 4, searching 5 and no device 6.
    sIncludes.setIncludes(2,
            new String[] {"layout_app_logo", "layout_searching_devices", "layout_no_device"},
            new int[] {4, 5, 6},
            new int[] {R.layout.layout_app_logo, R.layout.layout_searching_devices,
                    R.layout.layout_no_device});
    // Plain views found by id take slots 7 to 28, one per id; the highest, 28, must stay below the
    // 29 passed to IncludedLayouts and mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_search_title, 7);
    sViewsWithIds.put(R.id.rl_refresh, 8);
    sViewsWithIds.put(R.id.iv_refresh, 9);
    sViewsWithIds.put(R.id.tv_refresh, 10);
    sViewsWithIds.put(R.id.loading_view, 11);
    sViewsWithIds.put(R.id.rl_device, 12);
    sViewsWithIds.put(R.id.recycler_view, 13);
    sViewsWithIds.put(R.id.iv_qr_code, 14);
    sViewsWithIds.put(R.id.tv_qr_code_fore, 15);
    sViewsWithIds.put(R.id.tv_scan, 16);
    sViewsWithIds.put(R.id.ll_bottom, 17);
    sViewsWithIds.put(R.id.iv_mine, 18);
    sViewsWithIds.put(R.id.iv_setting, 19);
    sViewsWithIds.put(R.id.iv_help, 20);
    sViewsWithIds.put(R.id.ll_device, 21);
    sViewsWithIds.put(R.id.tv_device_name, 22);
    sViewsWithIds.put(R.id.ll_network, 23);
    sViewsWithIds.put(R.id.tv_network_name, 24);
    sViewsWithIds.put(R.id.ll_cast_code, 25);
    sViewsWithIds.put(R.id.tv_cast_code, 26);
    sViewsWithIds.put(R.id.float_tips, 27);
    sViewsWithIds.put(R.id.rl_fragment, 28);
  }

  @NonNull
  public final AppLogoPortBinding layoutAppLogo;
  @NonNull
  public final FloatTipsView floatTips;
  @NonNull
  public final ImageView ivHelp;
  @NonNull
  public final ImageView ivMine;
  @NonNull
  public final ImageView ivQrCode;
  @NonNull
  public final ImageView ivRefresh;
  @NonNull
  public final ImageView ivSetting;
  @NonNull
  public final LinearLayout llBottom;
  @NonNull
  public final LinearLayout llCastCode;
  @NonNull
  public final LinearLayout llDevice;
  /**
   * The host of the no-network include (slot 1); its binding tag is cleared in the private
   * constructor.
   */
  @NonNull
  public final LinearLayout llHome;
  @NonNull
  public final LinearLayout llNetwork;
  @NonNull
  public final InfoPanelBinding llNoDevice;
  @NonNull
  public final NoNetworkBinding llNoNetwork;
  @NonNull
  public final ContentLayoutBinding llSearching;
  @NonNull
  public final LoadingView loadingView;
  @NonNull
  public final RecyclerView recyclerView;
  /**
   * The host of the logo, searching and no-device includes (slot 2); its tag is cleared as well.
   */
  @NonNull
  public final RelativeLayout rlContent;
  @NonNull
  public final RelativeLayout rlDevice;
  @NonNull
  public final RelativeLayout rlFragment;
  @NonNull
  public final RelativeLayout rlRefresh;
  @NonNull
  public final TextView tvCastCode;
  @NonNull
  public final TextView tvDeviceName;
  @NonNull
  public final TextView tvNetworkName;
  @NonNull
  public final TextView tvQrCodeFore;
  @NonNull
  public final TextView tvRefresh;
  @NonNull
  public final TextView tvScan;
  @NonNull
  public final TextView tvSearchTitle;

  public ActivityHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The root is slot 0, so mapBindings returns an array of 29 where index i holds the view or
    // included binding registered at slot i.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
  }
  private ActivityHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Four local fields, one per included binding.
    this(bindingComponent, root, 4
        , (AppLogoPortBinding) bindings[4]
        , (FloatTipsView) bindings[27]
        , (ImageView) bindings[20]
        , (ImageView) bindings[18]
        , (ImageView) bindings[14]
        , (ImageView) bindings[9]
        , (ImageView) bindings[19]
        , (LinearLayout) bindings[17]
        , (LinearLayout) bindings[25]
        , (LinearLayout) bindings[21]
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[23]
        , (InfoPanelBinding) bindings[6]
        , (NoNetworkBinding) bindings[3]
        , (ContentLayoutBinding) bindings[5]
        , (LoadingView) bindings[11]
        , (RecyclerView) bindings[13]
        , (RelativeLayout) bindings[2]
        , (RelativeLayout) bindings[12]
        , (RelativeLayout) bindings[28]
        , (RelativeLayout) bindings[8]
        , (TextView) bindings[26]
        , (TextView) bindings[22]
        , (TextView) bindings[24]
        , (TextView) bindings[15]
        , (TextView) bindings[10]
        , (TextView) bindings[16]
        , (TextView) bindings[7]
        );
    // Each included binding is registered before invalidateAll runs, so its own rebind requests
    // are routed through this binding.
    setContainedBinding(this.layoutAppLogo);
    // Clears the tag mapBindings used to find this host view; the root and rlContent get the same
    // treatment below.
    this.llHome.setTag(null);
    setContainedBinding(this.llNoDevice);
    setContainedBinding(this.llNoNetwork);
    setContainedBinding(this.llSearching);
    ((FrameLayout) bindings[0]).setTag(null);
    this.rlContent.setTag(null);
    setRootTag(root);
    // Called last, once every field is set, because it dereferences all four includes and requests
    // the first rebind.
    invalidateAll();
  }

  /**
   * Takes the views by position, in the order of their ids.
   */
  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
      TextView tvCastCode,
      TextView tvDeviceName,
      TextView tvNetworkName,
      TextView tvQrCodeFore,
      TextView tvRefresh,
      TextView tvScan,
      TextView tvSearchTitle) {
    // The count 4 from the private constructor matches the four includes, local fields 0 to 3,
    // that onFieldChange accepts.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAppLogo = layoutAppLogo;
    this.floatTips = floatTips;
    this.ivHelp = ivHelp;
    this.ivMine = ivMine;
    this.ivQrCode = ivQrCode;
    this.ivRefresh = ivRefresh;
    this.ivSetting = ivSetting;
    this.llBottom = llBottom;
    this.llCastCode = llCastCode;
    this.llDevice = llDevice;
    this.llHome = llHome;
    this.llNetwork = llNetwork;
    this.llNoDevice = llNoDevice;
    this.llNoNetwork = llNoNetwork;
    this.llSearching = llSearching;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.rlContent = rlContent;
    this.rlDevice = rlDevice;
    this.rlFragment = rlFragment;
    this.rlRefresh = rlRefresh;
    this.tvCastCode = tvCastCode;
    this.tvDeviceName = tvDeviceName;
    this.tvNetworkName = tvNetworkName;
    this.tvQrCodeFore = tvQrCodeFore;
    this.tvRefresh = tvRefresh;
    this.tvScan = tvScan;
    this.tvSearchTitle = tvSearchTitle;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is flag 4 in the mapping at the end, above the four include bits, so it marks a
        // full invalidation without claiming that any include changed; the includes are
        // invalidated on their own below.
        mDirtyFlags = 0x10L;
    }
    llNoNetwork.invalidateAll();
    layoutAppLogo.invalidateAll();
    llSearching.invalidateAll();
    llNoDevice.invalidateAll();
    // Requested after the includes are invalidated, so the pass this schedules finds all of them
    // dirty.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Own flags are checked under the lock; the include checks below run outside it and stop
        // at the first that reports work.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return llNoNetwork.hasPendingBindings() || layoutAppLogo.hasPendingBindings()
            || llSearching.hasPendingBindings() || llNoDevice.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // The superclass gets the owner first, then each include, in the same order as the other
    // forwarding methods.
    super.setLifecycleOwner(lifecycleOwner);
    llNoNetwork.setLifecycleOwner(lifecycleOwner);
    layoutAppLogo.setLifecycleOwner(lifecycleOwner);
    llSearching.setLifecycleOwner(lifecycleOwner);
    llNoDevice.setLifecycleOwner(lifecycleOwner);
  }

  /**
   * Local fields 0 to 3 are the includes (app logo, no device, no network, searching); a change of
   * a whole include (field id 0) sets its bit.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only a change to a whole include (field id 0) from local fields 0 to 3 counts: for example,
    // localFieldId 2 with fieldId 0 sets 1L << 2 = 0x4, the llNoNetwork bit, while fieldId 5 from
    // any include returns false and asks for no rebind.
    if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
      return false;
    }
    synchronized(this) {
        mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Cleared under the lock before the includes run, so a change reported while they bind
        // sets its bit again and is picked up by the next pass.
        mDirtyFlags = 0;
    }
    // executeBindingsOn runs each include's pending bindings; this order matches invalidateAll and
    // hasPendingBindings.
    ViewDataBinding.executeBindingsOn(llNoNetwork);
    ViewDataBinding.executeBindingsOn(layoutAppLogo);
    ViewDataBinding.executeBindingsOn(llSearching);
    ViewDataBinding.executeBindingsOn(llNoDevice);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): layoutAppLogo
        flag 1 (0x2L): llNoDevice
        flag 2 (0x4L): llNoNetwork
        flag 3 (0x8L): llSearching
        flag 4 (0x10L): null
      flag mapping end*/
}
