/*
 * Data-binding class for the portrait settings layout. It finds eight views, passes them to its
 * parent, and gives the about, net and set rows one shared listener that forwards clicks to
 * SettingFragment.SettingClickHandler.dispatchClick. setClickHandler sets dirty bit 0x1 and
 * invalidateAll sets 0x2; executeBindings rebinds the rows when either bit was set.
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

import com.pelnemex.mirror.tv.ui.fragment.SettingFragment;
import com.pelnemex.mirrorideahub.tv.R;

public class FragmentSettingPortraitBindingImpl extends FragmentSettingPortraitBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Ids take slots 4 to 7. Slots 0 to 3 hold the root layout and the three rows, found by their
    // binding tags.
    sViewsWithIds.put(R.id.iv_set_icon, 4);
    sViewsWithIds.put(R.id.iv_about_icon, 5);
    sViewsWithIds.put(R.id.ll_setting_tip, 6);
    sViewsWithIds.put(R.id.iv_net_icon, 7);
  }

  // listeners
  private SetOnClickListenerImpl mAndroidViewViewOnClickListener;

  public FragmentSettingPortraitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 8 is the total slot count, covering indexes 0 to 7.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentSettingPortraitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot 0, the root, is passed to the parent as rootLayout, and the casts follow the parent's
      // parameter order.
      super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[6]
            , (RelativeLayout) bindings[2]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            );
      // The tags used for matching are cleared once the views are captured.
      this.rlAbout.setTag(null);
      this.rlNet.setTag(null);
      this.rlSet.setTag(null);
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Sets bit 0x2, so the first pass binds the rows even when there is no handler.
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs. Both bits fall under the 0x3 mask, so dropping a pending
        // 0x1 changes nothing.
        mDirtyFlags = 0x2L;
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
    // 2 is the only variable id handled; other ids return false.
    if (2 == variableId) {
      setClickHandler((SettingFragment.SettingClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setClickHandler(@Nullable SettingFragment.SettingClickHandler ClickHandler) {
    this.clickHandler = ClickHandler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // The flags are taken and cleared under the lock, so updates made during the pass are kept
        // for the next one.
        mDirtyFlags = 0;
    }
    SettingFragment.SettingClickHandler clickHandler = this.clickHandler;
    SetOnClickListenerImpl androidViewViewOnClickListener = null;
    if ((dirtyFlags & 0x3L) != 0) {
    if(clickHandler != null) {
        // mAndroidViewViewOnClickListener is reused across passes. A null clickHandler leaves the
        // three rows with no listener.
        androidViewViewOnClickListener = (((mAndroidViewViewOnClickListener == null) ? (mAndroidViewViewOnClickListener = new SetOnClickListenerImpl()) : mAndroidViewViewOnClickListener).withPresenter(clickHandler));
    }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.rlAbout.setOnClickListener(androidViewViewOnClickListener);
        this.rlNet.setOnClickListener(androidViewViewOnClickListener);
        this.rlSet.setOnClickListener(androidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class SetOnClickListenerImpl implements android.view.View.OnClickListener{
    private SettingFragment.SettingClickHandler value;
    public SetOnClickListenerImpl withPresenter(SettingFragment.SettingClickHandler value) {
        this.value = value;
        // A null value yields null, so the rows get no listener.
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
         // Forwards the clicked view unchanged to dispatchClick.
         this.value.dispatchClick(arg0); 
    }
}
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): clickHandler
        flag 1 (0x2L): null
      flag mapping end*/
}
