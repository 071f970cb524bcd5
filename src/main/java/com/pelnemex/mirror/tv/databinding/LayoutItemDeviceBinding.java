/*
 * Maps a device tile's root, icon and name by id when constructed and holds the icon and name as
 * final fields. The caller fills them, since the binding has no variables or expressions.
 * Construction ends with invalidateAll, whose requested rebind runs executeBindings, which only
 * clears the dirty flag that hasPendingBindings checks.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binding of layout_item_device: a sender phone's tile, its icon and name. No expressions.
 */
public class LayoutItemDeviceBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_device, 1);
    sViewsWithIds.put(R.id.tv_device, 2);
  }

  @NonNull
  public final ImageView ivDevice;
  @NonNull
  public final TextView tvDevice;

  public LayoutItemDeviceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Three slots: 0 for the root, 1 for iv_device and 2 for tv_device, as set in sViewsWithIds.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LayoutItemDeviceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.ivDevice = (ImageView) bindings[1];
      this.tvDevice = (TextView) bindings[2];
      ((LinearLayout) bindings[0]).setTag(null);
      setRootTag(root);
      // Leaves only bit 0x1 dirty in place of the all-ones start value; the pending rebind clears
      // it.
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 nothing is observed, so no field change triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): null
      flag mapping end*/
}
