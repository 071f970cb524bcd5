/*
 * Maps the root RelativeLayout and four child views found by id into a five-slot array. It passes
 * them to ReceiverStatusBinding in slot order: icon, connecting tip, domain host row, password
 * row, then the root. Only the root's binding tag is cleared. With no variables, executeBindings
 * only clears the single dirty bit that invalidateAll set in the constructor.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binding of fragment_mirror_cast, which no screen shows: the receiver status views. No
 * expressions.
 */
public class FragmentMirrorCastBinding extends ReceiverStatusBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These ids fill slots 1 to 4, and those numbers must match the bindings indexes read in the
    // constructor.
    sViewsWithIds.put(R.id.iv_icon, 1);
    sViewsWithIds.put(R.id.ll_connecting_tip, 2);
    sViewsWithIds.put(R.id.ll_domain_host, 3);
    sViewsWithIds.put(R.id.ll_password, 4);
  }

  public FragmentMirrorCastBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Five slots: the root at 0 and the four id views.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentMirrorCastBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[0]
            );
      // rootLayout is slot 0, the view mapBindings found by its binding tag, which is cleared
      // here.
      this.rootLayout.setTag(null);
      // Attaches this binding to the root view.
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the one bit, so hasPendingBindings is true until the pass runs.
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
    // Answers true for any id; no variable is held.
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There is nothing to bind, so the pass only clears the flags.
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
