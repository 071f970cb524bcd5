/*
 * Binds the portrait phone cast guide layout to the fields of its base binding. The constructor
 * walks the inflated tree once with mapBindings, using the id-to-slot table built below. It then
 * casts each slot to its view type and hands the views to the base constructor, with the
 * SquareLayout root in slot 0. No variables or observables are bound, so the dirty flag only
 * tracks the first, empty pass: invalidateAll sets it, requestRebind schedules executeBindings,
 * and executeBindings clears it.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.PortraitFrame;
import com.pelnemex.mirror.tv.ui.widget.SquareLayout;
import com.pelnemex.mirrorideahub.tv.R;

public class ActivityPhoneCastGuidePortraitBindingImpl extends ActivityPhoneCastGuidePortraitBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // No included layouts, so mapBindings builds no nested bindings.
    sIncludes = null;
    // Maps view ids to slots in the bindings array. Slot 0 is the root, and none of these views
    // has a bound variable.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sub_left_anchor, 1);
    sViewsWithIds.put(R.id.fl_content, 2);
    sViewsWithIds.put(R.id.tv_normal_video, 3);
    sViewsWithIds.put(R.id.tv_other_video, 4);
    sViewsWithIds.put(R.id.portrait_content, 5);
    sViewsWithIds.put(R.id.portrait_frame, 6);
  }

  public ActivityPhoneCastGuidePortraitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 7 is the number of slots, 0 to 6.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityPhoneCastGuidePortraitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow the base constructor's parameter order, not slot order. Both tabs are
      // TextViews, so swapping slots 3 and 4 would still compile but bind them crosswise. The 0 is
      // the count of observed local fields.
      super(bindingComponent, root, 0
            , (FrameLayout) bindings[2]
            , (LinearLayout) bindings[5]
            , (PortraitFrame) bindings[6]
            , (SquareLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
      // Clearing the tag removes the marker mapBindings used to find the root.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Narrows the flag from all ones to 0x1 and schedules the first pass, so hasPendingBindings
      // reports true until executeBindings runs.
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

  /**
   * Reports any variable id as set while storing nothing.
   */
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
