/*
 * Maps twelve slots of the portrait home layout, hands nine of them to HomeNewPortraitBinding and
 * keeps the root, the QR image and the PIN text itself. Each setter stores its value, sets a dirty
 * bit and requests a rebind. executeBindings then takes and clears the bits under the lock and
 * updates only the views whose bits are set. One OnClickListenerImpl forwards clicks on all six
 * tiles to the handler. Bit 2, set by invalidateAll, falls in both masks, so a full invalidate
 * refreshes the listeners and the device views together.
 */
package com.pelnemex.mirror.tv.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelnemex.mirror.tv.ui.fragment.HomeFragment;
import com.pelnemex.mirror.tv.ui.widget.Roll3DView;
import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceLiveData;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds fragment_home_new_portrait: the device data gives the QR image and the PIN text, and the
 * click handler gets the clicks of the six tiles.
 */
public class FragmentHomeNewPortraitBinding extends HomeNewPortraitBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 1 to 8 are the tiles, the QR image and the PIN, found by their binding tags; slot 0
    // is the root.
    sViewsWithIds = new SparseIntArray();
    // The banner, its text and the PIN row have no expressions; they land in slots 9 to 11 and are
    // not among the views whose tags are cleared below.
    sViewsWithIds.put(R.id.banner_view, 9);
    sViewsWithIds.put(R.id.tv_banner_text, 10);
    sViewsWithIds.put(R.id.ll_pin_code, 11);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;
  /**
   * Slot 2, the QR image, kept here because executeBindings sets its bitmap.
   */
  @NonNull
  private final ImageView mboundView2;
  /**
   * Slot 8, the PIN text, set from the device data.
   */
  @NonNull
  private final TextView mboundView8;
  // listeners
  private OnClickListenerImpl mClickHandlerOnViewClickAndroidViewViewOnClickListener;

  public FragmentHomeNewPortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 12 is the number of slots, 0 to 11.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private FragmentHomeNewPortraitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Passes the banner, the six tiles, the PIN row and the banner text to the parent by slot
      // index; the casts must follow the parent constructor's parameter order.
      super(bindingComponent, root, 0
            , (Roll3DView) bindings[9]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[6]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[10]
            );
      this.mboundView0 = (RelativeLayout) bindings[0];
      // Clears the binding tags of the views found by tag; the views found by id are left alone.
      this.mboundView0.setTag(null);
      this.mboundView2 = (ImageView) bindings[2];
      this.mboundView2.setTag(null);
      this.mboundView8 = (TextView) bindings[8];
      this.mboundView8.setTag(null);
      this.rlQrcode.setTag(null);
      this.llCastVideo.setTag(null);
      this.llCastScreen.setTag(null);
      this.llCastPc.setTag(null);
      this.llSet.setTag(null);
      this.llCheckNet.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 2 is in both masks of executeBindings (0x4 & 0x5 and 0x4 & 0x6 are both nonzero), so
        // the next pass rebinds everything.
        mDirtyFlags = 0x4L;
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
    // Variable id 1 is the device data and 2 the click handler; any other id returns false.
    if (1 == variableId) {
      setDeviceData((DeviceLiveData) variable);
    }
    else if (2 == variableId) {
      setClickHandler((HomeFragment.ClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setClickHandler(@Nullable HomeFragment.ClickHandler ClickHandler) {
    this.clickHandler = ClickHandler;
    synchronized(this) {
      // Bit 0 marks only the tile listeners for refresh.
      mDirtyFlags |= 0x1L;
    }
    // 2 is the click handler's property id, the same id setVariable uses.
    notifyPropertyChanged(2);
    // The views change later, in executeBindings, not here.
    super.requestRebind();
  }

  @Override
  public void setDeviceData(@Nullable DeviceLiveData DeviceData) {
    this.deviceData = DeviceData;
    synchronized(this) {
      // Bit 1 marks the QR image and PIN for refresh; with flags 0x2, 0x2 & 0x5 is 0, so the
      // listeners stay as they are.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are observed (the count passed up is 0), so changes inside the device data
    // reach the views only through another setDeviceData call.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copying and then clearing under the lock means a setter called during this pass sets its
        // bit for the next pass instead of losing it.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Reading the fields once keeps this pass on one consistent pair of values.
    HomeFragment.ClickHandler clickHandler = this.clickHandler;
    DeviceLiveData deviceData = this.deviceData;
    OnClickListenerImpl clickHandlerOnViewClickAndroidViewViewOnClickListener = null;
    Bitmap deviceDataQrCode = null;
    String deviceDataPinCode = null;
    if ((dirtyFlags & 0x5L) != 0) {
    // With a null click handler every tile gets a null listener.
    if(clickHandler != null) {
        // The listener object is created once and reused; each pass swaps in the current handler.
        clickHandlerOnViewClickAndroidViewViewOnClickListener = (((mClickHandlerOnViewClickAndroidViewViewOnClickListener == null) ? (mClickHandlerOnViewClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickHandlerOnViewClickAndroidViewViewOnClickListener).withPresenter(clickHandler));
    }
    }
    if ((dirtyFlags & 0x6L) != 0) {
    // With null device data the QR image and the PIN are cleared.
    if(deviceData != null) {
        deviceDataQrCode = deviceData.getQrCode();
        deviceDataPinCode = deviceData.getPinCode();
    }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        this.rlQrcode.setOnClickListener(clickHandlerOnViewClickAndroidViewViewOnClickListener);
        this.llCastVideo.setOnClickListener(clickHandlerOnViewClickAndroidViewViewOnClickListener);
        this.llCastScreen.setOnClickListener(clickHandlerOnViewClickAndroidViewViewOnClickListener);
        this.llCastPc.setOnClickListener(clickHandlerOnViewClickAndroidViewViewOnClickListener);
        this.llSet.setOnClickListener(clickHandlerOnViewClickAndroidViewViewOnClickListener);
        this.llCheckNet.setOnClickListener(clickHandlerOnViewClickAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        // A null bitmap clears the image, and a null PIN clears the text.
        this.mboundView2.setImageBitmap(deviceDataQrCode);
        // The adapter leaves the view alone when the text is unchanged.
        TextViewBindingAdapter.setText(this.mboundView8, deviceDataPinCode);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    /**
     * The handler that clicks are forwarded to.
     */
    private HomeFragment.ClickHandler value;
    public OnClickListenerImpl withPresenter(HomeFragment.ClickHandler value) {
        this.value = value;
        // Returns null for a null handler, so the tiles get no listener rather than one holding
        // null.
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
         // All six tiles share this listener; onViewClick tells them apart by the view's id.
         this.value.onViewClick(arg0);
    }
}
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): clickHandler
        flag 1 (0x2L): deviceData
        flag 2 (0x4L): null
      flag mapping end*/
}
