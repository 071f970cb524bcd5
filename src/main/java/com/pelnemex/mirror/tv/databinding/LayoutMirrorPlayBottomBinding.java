/*
 * Maps the bottom bar, the fit and fill labels and their underline views by id when constructed
 * and exposes them as final fields for the play screen to set directly. No variables or
 * expressions exist, so executeBindings only clears the dirty flag. invalidateAll sets the one
 * flag and requests that pass, and hasPendingBindings reports whether it is still due. The root
 * FrameLayout is kept privately as mboundView0.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Fit ("suit") and fill choices of the mirror play screen, each with the underline that marks the
 * chosen one. The screen reads it as ActivityMirrorPlayBinding.layoutBottom.
 */
public class LayoutMirrorPlayBottomBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the root; none of these views has a bound variable.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bottom_bar, 1);
    sViewsWithIds.put(R.id.tv_suit, 2);
    sViewsWithIds.put(R.id.v_suit_bottom, 3);
    sViewsWithIds.put(R.id.tv_fill, 4);
    sViewsWithIds.put(R.id.v_fill_bottom, 5);
  }

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView tvFill;

  @NonNull
  public final TextView tvSuit;

  @NonNull
  public final View vFillBottom;

  @NonNull
  public final View vSuitBottom;

  // views
  @NonNull
  private final FrameLayout mboundView0;

  public LayoutMirrorPlayBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 6 is the number of slots, 0 to 5.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private LayoutMirrorPlayBottomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      // Slot numbers follow sViewsWithIds, not the field order: tvFill is slot 4 and tvSuit is
      // slot 2, so an edit to one must be matched in the other.
      this.bottomBar = (LinearLayout) bindings[1];
      this.tvFill = (TextView) bindings[4];
      this.tvSuit = (TextView) bindings[2];
      this.vFillBottom = (View) bindings[5];
      this.vSuitBottom = (View) bindings[3];
      this.mboundView0 = (FrameLayout) bindings[0];
      // The root's tag is cleared, then setRootTag ties the root view to this binding object.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Replaces the all-ones starting flags with 0x1 and schedules the first executeBindings.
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
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable is registered with a local field count of 0, so this always reports no change.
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
