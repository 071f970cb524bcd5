/*
 * Holds typed references to the three card views of the help layout, found in one tree walk by
 * ViewDataBinding.mapBindings, and tracks a single dirty flag that has no expressions behind it.
 * The public constructor maps the root into a four-slot array and hands it to the private
 * constructor, which passes the cards on to the protected one by position and then tags the root
 * and requests a first pass. invalidateAll sets the flag and asks for a rebind, executeBindings
 * only clears it, and hasPendingBindings reports whether it is still set.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds activity_help: the three cards opening the cast guides; no variables.
 */
public class ActivityHelpBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each card's id maps to its slot in the bindings array; slot 0 is left for the root, so the
    // ids take 1 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cl_cast_phone, 1);
    sViewsWithIds.put(R.id.cl_cast_video, 2);
    sViewsWithIds.put(R.id.cl_cast_pc, 3);
  }

  @NonNull
  public final LinearLayout clCastPc;
  @NonNull
  public final LinearLayout clCastPhone;
  @NonNull
  public final LinearLayout clCastVideo;

  public ActivityHelpBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityHelpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow the protected constructor's parameter order, not the slot order: slot 3
      // (cl_cast_pc) comes first, then 1 and 2.
      this(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[2]
            );
      setRootTag(root);
      invalidateAll();
  }
  protected ActivityHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout clCastPc,
      LinearLayout clCastPhone,
      LinearLayout clCastVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clCastPc = clCastPc;
    this.clCastPhone = clCastPhone;
    this.clCastVideo = clCastVideo;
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
