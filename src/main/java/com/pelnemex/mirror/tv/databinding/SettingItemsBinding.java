/*
 * Binds a settings list to two variables: a DeviceInfoLiveData for three text fields and a
 * MirrorSettingsClickHandler for six clickable rows. setVariable or the typed setters store a
 * value, set its dirty bit and request a rebind. executeBindings then takes and clears the flags
 * under the lock and updates only the views whose mask matches. All six rows share one
 * ItemClickListener, created on the first pass that has a handler and reattached afterwards, which
 * forwards each click to the handler last attached.
 */
package com.pelnemex.mirror.tv.databinding;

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

import com.pelnemex.mirror.tv.ui.fragment.MirrorSettingsFragment.MirrorSettingsClickHandler;
import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceInfoLiveData;
import com.pelnemex.mirrorideahub.tv.R;

public class SettingItemsBinding extends FragmentNormalBinding {
    /**
     * Created lazily and reused on later passes, so the rows always share one listener object.
     */
    private ItemClickListener clickListener;
    /**
     * Bit 1 is deviceInfo, bit 2 is clickHandler and bit 4 is a full refresh from invalidateAll;
     * the starting value of -1 marks everything pending.
     */
    private long dirtyFlags = -1;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView tvBuildNumber;
    @NonNull
    private final TextView tvMajorVersion;
    @NonNull
    private final TextView tvExtraInfo;

    /**
     * Lets a single View.OnClickListener forward clicks to whichever handler was attached most
     * recently.
     */
    public static class ItemClickListener implements View.OnClickListener {
        private MirrorSettingsClickHandler handler;

        /**
         * Returns null for a null handler so the caller installs no listener; otherwise it returns
         * itself.
         */
        public ItemClickListener attach(MirrorSettingsClickHandler value) {
            this.handler = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.handler.handleClick(view);
        }
    }

    static {
        includedLayouts = null;
        // Slots 10 to 18 hold views found by id, slots 1 to 9 hold the rows and texts read in the
        // private constructor, and slot 0 is the root, so the array has 19 entries.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ll_normal_fragment, 10);
        viewIdMap.put(R.id.iv_arrow_1, 11);
        viewIdMap.put(R.id.iv_arrow, 12);
        viewIdMap.put(R.id.tv_device_name, 13);
        viewIdMap.put(R.id.iv_arrow_5, 14);
        viewIdMap.put(R.id.iv_arrow_3, 15);
        viewIdMap.put(R.id.iv_arrow_6, 16);
        viewIdMap.put(R.id.iv_arrow_4, 17);
        viewIdMap.put(R.id.ll_reset_success, 18);
    }

    public SettingItemsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, includedLayouts, viewIdMap));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 1 is the device info and id 2 is the click handler, matching the ids passed to
        // notifyPropertyChanged. Any other id returns false so the caller knows it was not
        // handled.
        if (1 == variableId) {
            setDeviceInfo((DeviceInfoLiveData) variable);
        } else if (2 == variableId) {
            setClickHandler((MirrorSettingsClickHandler) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Stores the value first, then sets bit 1 under the lock, then notifies and schedules a
     * rebind, so the next pass sees both the new value and its bit.
     */
    @Override
    public void setDeviceInfo(@Nullable DeviceInfoLiveData deviceInfo) {
        this.deviceInfo = deviceInfo;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Follows the same steps as setDeviceInfo, using bit 2 and property id 2.
     */
    @Override
    public void setClickHandler(@Nullable MirrorSettingsClickHandler clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Sets only bit 4, which both mask 5 and mask 6 contain, so the next pass rewrites the texts
     * and the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String deviceInfoBuildNumber;
        String deviceInfoMajorVersion;
        String deviceInfoExtraInfo;
        ItemClickListener mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener = null;
        synchronized (this) {
            // Takes a snapshot and clears the flags in one locked step. A setter that runs during
            // this pass sets new bits, and those bits trigger another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Each variable is read once into a local, so the whole pass works from one consistent
        // value.
        DeviceInfoLiveData deviceInfo = this.deviceInfo;
        MirrorSettingsClickHandler clickHandler = this.clickHandler;
        // Mask 5 is bit 1 or bit 4. If deviceInfo is null the three strings stay null, which
        // clears the texts below.
        if ((dirtyFlags & 5) != 0 && deviceInfo != null) {
            deviceInfoExtraInfo = deviceInfo.getExtraInfo();
            deviceInfoMajorVersion = deviceInfo.getMajorVersion();
            deviceInfoBuildNumber = deviceInfo.getBuildNumber();
        } else {
            deviceInfoBuildNumber = null;
            deviceInfoExtraInfo = null;
            deviceInfoMajorVersion = null;
        }
        // Mask 6 is bit 2 or bit 4, and a null handler leaves the listener local null, so the rows
        // lose their listeners. Example: from flags 0, setClickHandler(h) makes the flags 2. Then
        // 2 & 5 is 0, so the texts are skipped, and 2 & 6 is 2, so h is attached.
        if ((dirtyFlags & 6) != 0 && clickHandler != null) {
            if (this.clickListener == null) {
                this.clickListener = new ItemClickListener();
                mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener = this.clickListener.attach(clickHandler);
            } else {
                mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener = this.clickListener.attach(clickHandler);
            }
        }
        // The texts are written whenever the device-info mask matches, even when all three values
        // are null.
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.tvBuildNumber, deviceInfoBuildNumber);
            TextViewBindingAdapter.setText(this.tvMajorVersion, deviceInfoMajorVersion);
            TextViewBindingAdapter.setText(this.tvExtraInfo, deviceInfoExtraInfo);
        }
        // All six rows get the same listener, or null, in one step.
        if ((dirtyFlags & 6) != 0) {
            this.rlApDpi.setOnClickListener(mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener);
            this.rlDeviceName.setOnClickListener(mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener);
            this.rlMirrorMode.setOnClickListener(mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener);
            this.rlOrientation.setOnClickListener(mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener);
            this.rlReset.setOnClickListener(mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener);
            this.rlStart.setOnClickListener(mirrorSettingsClickHandlerOnClickAndroidViewViewOnClickListener);
        }
    }

    /**
     * The superclass receives slots 12, 11, 15, 17, 14, 16, 10, 18, 5, 2, 3, 7, 9, 1 and 13 in
     * that order. The root and the three TextViews that executeBindings writes stay private to
     * this class.
     */
    private SettingItemsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[12], (ImageView) bindings[11], (ImageView) bindings[15], (ImageView) bindings[17], (ImageView) bindings[14], (ImageView) bindings[16], (LinearLayout) bindings[10], (LinearLayout) bindings[18], (RelativeLayout) bindings[5], (RelativeLayout) bindings[2], (RelativeLayout) bindings[3], (RelativeLayout) bindings[7], (RelativeLayout) bindings[9], (RelativeLayout) bindings[1], (TextView) bindings[13]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the binding tag on each view this class writes to, once mapBindings has matched
        // it.
        this.rootLayout.setTag(null);
        this.tvBuildNumber = (TextView) bindings[4];
        this.tvBuildNumber.setTag(null);
        this.tvMajorVersion = (TextView) bindings[6];
        this.tvMajorVersion.setTag(null);
        this.tvExtraInfo = (TextView) bindings[8];
        this.tvExtraInfo.setTag(null);
        this.rlApDpi.setTag(null);
        this.rlDeviceName.setTag(null);
        this.rlMirrorMode.setTag(null);
        this.rlOrientation.setTag(null);
        this.rlReset.setTag(null);
        this.rlStart.setTag(null);
        setRootTag(root);
        // Sets the flags to 4, so the first pass goes through both masks.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
