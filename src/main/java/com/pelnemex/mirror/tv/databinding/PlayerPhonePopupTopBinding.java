/*
 * Binds the phone popup's top bar: a FrameLayout root holding bottom_bar_content and title_text.
 * mapBindings places those two in slots 1 and 2, and the constructor passes them, as a
 * LinearLayout and a TextView, to BottomBarBinding. The root stays in mboundView0 with its tag
 * cleared. With no variables, the binding's only state is one dirty bit that invalidateAll sets
 * and executeBindings clears.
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

public class PlayerPhonePopupTopBinding extends BottomBarBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the root; none of these views has a bound variable.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bottom_bar_content, 1);
    sViewsWithIds.put(R.id.title_text, 2);
  }
  // views
  @NonNull
  private final FrameLayout mboundView0;

  public PlayerPhonePopupTopBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 3 is the number of slots, 0 to 2.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PlayerPhonePopupTopBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The 0 tells ViewDataBinding that no observable fields are tracked, which is why
      // onFieldChange always answers false.
      super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (TextView) bindings[2]
            );
      this.mboundView0 = (FrameLayout) bindings[0];
      this.mboundView0.setTag(null);
      setRootTag(root);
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
    return false;
  }

  /**
   * Runs on rebind. With no expressions, it writes to no view and only clears the flags, which
   * makes hasPendingBindings return false afterwards.
   */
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
