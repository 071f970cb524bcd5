/*
 * Binds the portrait device-list layout by mapping its inflated views into an 11-slot array and
 * passing them to the DeviceListPanelBinding constructor. The only bound content is the app logo
 * bar included in slot 2. Every dirty-flag step here therefore tracks work for that child and
 * forwards it: invalidateAll and setLifecycleOwner pass through to it, hasPendingBindings asks it,
 * and executeBindings runs its pending bindings. Mapping must finish before the constructor calls
 * invalidateAll, because that call dereferences appLogoLayout.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.pelnemex.mirror.tv.ui.widget.SquareLayout;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binding of activity_main_portrait, which no screen shows: the device-list panel with the app
 * logo bar on top. No expressions.
 */
public class ActivityMainPortraitBinding extends DeviceListPanelBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // rl_top (slot 1) hosts the app logo bar, whose binding goes to slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    sIncludes.setIncludes(1,
            new String[] {"layout_app_logo_port"},
            new int[] {2},
            new int[] {R.layout.layout_app_logo_port});
    // Each listed id gets a fixed slot from 3 to 10. Slots 0 to 2 are the root, rl_top and the
    // include, which are mapped without an id entry.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_top, 3);
    sViewsWithIds.put(R.id.ll_middle, 4);
    sViewsWithIds.put(R.id.card_layout, 5);
    sViewsWithIds.put(R.id.list_layout, 6);
    sViewsWithIds.put(R.id.empty_layout, 7);
    sViewsWithIds.put(R.id.rl_toolbar, 8);
    sViewsWithIds.put(R.id.ll_bottom, 9);
    sViewsWithIds.put(R.id.rl_scan_code, 10);
  }

  public ActivityMainPortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  /**
   * Slots are passed in the superclass's parameter order, not slot order, so slot 8 comes before 7
   * and 5, and the casts must follow any change to either order. Slot 6 is cast to SquareLayout,
   * so list_layout must be that view type or construction throws ClassCastException.
   */
  private ActivityMainPortraitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 1
            , (AppLogoPortBinding) bindings[2]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[10]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[5]
            , (SquareLayout) bindings[6]
            , (RelativeLayout) bindings[1]
            );
      setContainedBinding(this.appLogoLayout);
      ((LinearLayout) bindings[0]).setTag(null);
      this.rlTop.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is flag 1, the whole-binding flag. It replaces the all-ones start value, which the
        // field holds only until this first call from the constructor.
        mDirtyFlags = 0x2L;
    }
    appLogoLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return appLogoLayout.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    appLogoLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the included app logo; a change of the whole include (field id 0) sets bit 1.
    if (localFieldId == 0 && fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(appLogoLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): appLogoLayout
        flag 1 (0x2L): null
      flag mapping end*/
}
