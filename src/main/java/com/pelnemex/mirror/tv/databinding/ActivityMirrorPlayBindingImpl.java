/*
 * Binds the mirror play screen. The constructor maps three slots, wires the bottom bar include as
 * a contained binding, tags the root and then invalidates everything. Rebinding is driven by
 * mDirtyFlags: onFieldChange sets it when the bar reports a whole change, and executeBindings
 * clears it before running the bar's pending bindings. There are no variables or expressions of
 * its own, so the bar is the only thing ever rebound.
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

public class ActivityMirrorPlayBindingImpl extends ActivityMirrorPlayBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The root (slot 0) hosts the bottom bar include, whose binding goes to slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0,
        new String[] {"layout_mirror_play_bottom"},
        new int[] {1},
        new int[] {R.layout.layout_mirror_play_bottom});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mirror_container, 2);
  }
  // views
  @NonNull
  private final FrameLayout mboundView0;

  public ActivityMirrorPlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 3 is the number of slots, 0 to 2.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityMirrorPlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // One local field: the included bottom bar, onFieldChange case 0.
      super(bindingComponent, root, 1
            , (LayoutMirrorPlayBottomBinding) bindings[1]
            , (FrameLayout) bindings[2]
            );
      // Makes layoutBottom a child of this binding, so a rebind the bar requests is routed through
      // this binding.
      setContainedBinding(this.layoutBottom);
      this.mboundView0 = (FrameLayout) bindings[0];
      this.mboundView0.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Flag 1 (0x2) marks a full rebind. The include is invalidated too, so its own views
        // refresh on the same pass.
        mDirtyFlags = 0x2L;
    }
    layoutBottom.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The bar's pending work counts as this binding's, because executeBindings here is what runs
    // it.
    if (layoutBottom.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
      super.setLifecycleOwner(lifecycleOwner);
      layoutBottom.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLayoutBottom((LayoutMirrorPlayBottomBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutBottom(LayoutMirrorPlayBottomBinding LayoutBottom, int fieldId) {
    // Only field id 0, a change of the whole bar, sets flag 0 and returns true so a rebind is
    // scheduled. Any other field id is ignored and returns false.
    if (fieldId == 0) {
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
        // Flags are cleared under the lock before the child runs, so a change that arrives during
        // the child's bindings sets a fresh flag and is not lost.
        mDirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(layoutBottom);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): layoutBottom
        flag 1 (0x2L): null
      flag mapping end*/
}
