/*
 * Binds a home-screen layout that contains four included sub-layouts and keeps their bindings in
 * step with this one. The static tables tell mapBindings where each view and include lands in a
 * 29-slot array. The constructor passes those slots to the superclass, marks the includes as
 * contained bindings and requests a first rebind. invalidateAll, executeBindings,
 * hasPendingBindings and setLifecycleOwner each pass the call on to the four includes, and this
 * class binds no values of its own. mDirtyFlags is changed under the instance lock and holds one
 * bit per include plus a bit for a full invalidation.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.pelnemex.mirrorideahub.tv.R;

public class ActivityHomeBindingPortImpl extends ActivityHomeBinding {
  /**
   * Tells mapBindings which included layouts sit inside which bound container; in each setIncludes
   * call the names, target slots and layout resources must line up by position.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(29);
    sIncludes.setIncludes(1, 
            new String[] {"layout_no_network"},
            new int[] {3},
            new int[] {R.layout.layout_no_network});
    // The container in slot 2 holds three includes, which land at slots 4, 5 and 6; the
    // constructor then casts slot 4 to AppLogoPortBinding, 5 to ContentLayoutBinding and 6 to
    // InfoPanelBinding.
    sIncludes.setIncludes(2, 
            new String[] {"layout_app_logo_port", "layout_searching_devices",
                    "layout_no_device"},
            new int[] {4, 5, 6},
            new int[] {R.layout.layout_app_logo_port,
                    R.layout.layout_searching_devices, R.layout.layout_no_device});
    // Views found by id get the fixed slots 7 to 28; slot 0 is the root frame, slots 1 and 2 are
    // the containers and 3 to 6 are the includes.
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
  // views for binding
  @NonNull
  private final FrameLayout rootFrame;
  /**
   * Starts with every bit set, so pending work is reported until the constructor's invalidateAll
   * replaces the value with 16.
   */
  private long mDirtyFlags = -1L;

  public ActivityHomeBindingPortImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree once and fills the 29-entry array that the private
    // constructor reads from.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
  }
  private ActivityHomeBindingPortImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 4
        , (com.pelnemex.mirror.tv.databinding.AppLogoPortBinding) bindings[4]
        , (com.pelnemex.mirror.tv.ui.widget.FloatTipsView) bindings[27]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[25]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[23]
        , (com.pelnemex.mirror.tv.databinding.InfoPanelBinding) bindings[6]
        , (com.pelnemex.mirror.tv.databinding.NoNetworkBinding) bindings[3]
        , (com.pelnemex.mirror.tv.databinding.ContentLayoutBinding) bindings[5]
        , (com.pelnemex.mirror.tv.ui.widget.LoadingView) bindings[11]
        , (androidx.recyclerview.widget.RecyclerView) bindings[13]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.RelativeLayout) bindings[28]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[7]
        );
    // setContainedBinding makes each include a child of this binding, so rebinds of the includes
    // are scheduled through this one.
    setContainedBinding(this.layoutAppLogo);
    // mapBindings finds bound views by their tags, so the tags are cleared once the views have
    // been taken.
    this.llHome.setTag(null);
    setContainedBinding(this.llNoDevice);
    setContainedBinding(this.llNoNetwork);
    setContainedBinding(this.llSearching);
    this.rootFrame = (android.widget.FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.rlContent.setTag(null);
    // Stores this binding on the root view so the binding can be looked up from that view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flags are cleared before the includes run, so a change flagged during the pass is not
      // lost.
      mDirtyFlags = 0;
    }
    // The flag bits are not consulted here, so all four includes are bound right away on every
    // pass.
    ViewDataBinding.executeBindingsOn(llNoNetwork);
    ViewDataBinding.executeBindingsOn(layoutAppLogo);
    ViewDataBinding.executeBindingsOn(llSearching);
    ViewDataBinding.executeBindingsOn(llNoDevice);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Once the own flags are clear, each include is asked in turn, and the first one with pending
    // work ends the check.
    if (llNoNetwork.hasPendingBindings()) {
        return true;
    }
    if (layoutAppLogo.hasPendingBindings()) {
        return true;
    }
    if (llSearching.hasPendingBindings()) {
        return true;
    }
    if (llNoDevice.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // 16 is its own bit, kept apart from the per-include bits 1, 2, 4 and 8.
            mDirtyFlags = 16;
    }
    llNoNetwork.invalidateAll();
    layoutAppLogo.invalidateAll();
    llSearching.invalidateAll();
    llNoDevice.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field id is the include's slot among the four counted in the superclass call; an
    // unknown id returns false, so no rebind follows. For example, slot 2 with field id 0 sets bit
    // 4 through onNoNetworkChanged.
    switch (localFieldId) {
      case 0 :
        return onAppLogoChanged((com.pelnemex.mirror.tv.databinding.AppLogoPortBinding) object, fieldId);
      case 1 :
        return onNoDeviceChanged((com.pelnemex.mirror.tv.databinding.InfoPanelBinding) object, fieldId);
      case 2 :
        return onNoNetworkChanged((com.pelnemex.mirror.tv.databinding.NoNetworkBinding) object, fieldId);
      case 3 :
        return onSearchingChanged((com.pelnemex.mirror.tv.databinding.ContentLayoutBinding) object, fieldId);
    }
    return false;
  }
  // a field id of 0 stands for a change of the whole included binding
  private boolean onAppLogoChanged(com.pelnemex.mirror.tv.databinding.AppLogoPortBinding appLogo, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Follows the same pattern as onAppLogoChanged but with bit 2; the four bits do not overlap, so
   * each include's change can be told apart.
   */
  private boolean onNoDeviceChanged(com.pelnemex.mirror.tv.databinding.InfoPanelBinding noDevice, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 2L;
      }
      return true;
    }
    return false;
  }
  private boolean onNoNetworkChanged(com.pelnemex.mirror.tv.databinding.NoNetworkBinding noNetwork, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 4L;
      }
      return true;
    }
    return false;
  }
  private boolean onSearchingChanged(com.pelnemex.mirror.tv.databinding.ContentLayoutBinding searching, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 8L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Each include gets the same lifecycle owner, so any LiveData it observes follows this
    // binding's owner.
    llNoNetwork.setLifecycleOwner(lifecycleOwner);
    layoutAppLogo.setLifecycleOwner(lifecycleOwner);
    llSearching.setLifecycleOwner(lifecycleOwner);
    llNoDevice.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }
}
