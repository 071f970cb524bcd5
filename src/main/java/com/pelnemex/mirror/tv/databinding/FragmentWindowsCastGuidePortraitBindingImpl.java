/*
 * Builds a two-slot array from the inflated tree, hands slot 1 to the parent as the ip_text
 * TextView and keeps one dirty flag. executeBindings sets no text and only clears the flag, so
 * hasPendingBindings is true from each invalidateAll until the next pass runs.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds fragment_windows_cast_guide_portrait; no variables.
 */
public class FragmentWindowsCastGuidePortraitBindingImpl extends FragmentWindowsCastGuidePortraitBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // An id lookup of R.id.ip_text fills slot 1; nothing in this class reads slot 0.
    sViewsWithIds.put(R.id.ip_text, 1);
  }

  public FragmentWindowsCastGuidePortraitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // The count 2 sizes the array so index 1 exists.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private FragmentWindowsCastGuidePortraitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
      setRootTag(root);
      // Runs after the view is stored, setting flag 0x1 and asking for a first pass.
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

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // With no declared variables, every id returns true and the value is ignored.
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
