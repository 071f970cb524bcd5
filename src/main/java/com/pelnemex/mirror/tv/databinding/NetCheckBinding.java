/*
 * Fills a network-check screen from a NetCheckState model. For each checked item it shows either a
 * progress bar or a normal or error result, and it also shows the port, ping text, Wi-Fi name,
 * speed, device info, an overall percentage and a checking or finished status. setNetCheckState
 * stores the model, sets dirty bit 0x1 and schedules a rebind, while invalidateAll sets bit 0x2
 * and schedules one too. Either bit makes executeBindings read every getter once and rewrite every
 * view. Nothing is observed, so onFieldChange never asks for a rebind, and setVariable accepts
 * only variable id 1. mDirtyFlags is shared between callers and the binding pass and is changed
 * under the instance lock.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelnemex.mirror.tv.viewmodel.livedata.NetCheckState;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * mViewModel, rootLayout, progressBar and tvCheckStatus are inherited; this class adds only the
 * views that it alone writes.
 */
public class NetCheckBinding extends FragmentNetPortraitBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_resolution_title, 23);
        sViewsWithIds.put(R.id.tv_device_info_title, 24);
        sViewsWithIds.put(R.id.tv_mac_title, 25);
        sViewsWithIds.put(R.id.tv_net_ping, 26);
        sViewsWithIds.put(R.id.tv_port_title, 27);
        sViewsWithIds.put(R.id.tv_contact_us, 28);
    }

    // views for binding
    @NonNull
    private final TextView tvResolution;
    /**
     * Each check item pairs a result TextView with a ProgressBar; executeBindings shows the bar
     * while the item is checking and the text once it is done.
     */
    @NonNull
    private final ProgressBar pbResolution;
    @NonNull
    private final TextView tvDeviceInfo;
    @NonNull
    private final TextView tvDeviceInfoResult;
    @NonNull
    private final ProgressBar pbDeviceInfo;
    @NonNull
    private final TextView tvPingResult;
    @NonNull
    private final TextView tvPortResult;
    @NonNull
    private final ProgressBar pbPort;
    @NonNull
    private final TextView tvPort;
    @NonNull
    private final TextView tvNetworkResult;
    @NonNull
    private final ProgressBar pbNetwork;
    @NonNull
    private final TextView tvContactResult;
    @NonNull
    private final ProgressBar pbContact;
    @NonNull
    private final TextView tvProgress;
    @NonNull
    private final TextView tvWifiResult;
    @NonNull
    private final ProgressBar pbWifi;
    @NonNull
    private final TextView tvWifiName;
    @NonNull
    private final TextView tvSpeedResult;
    @NonNull
    private final ProgressBar pbSpeed;
    @NonNull
    private final TextView tvSpeed;
    /**
     * Starts with every bit set, so a rebind is reported as pending until invalidateAll replaces
     * the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public NetCheckBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 29 slots cover indices 0 to 28, which is the highest index the constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    /**
     * Slots 0, 1, 2 and 23 to 28 go to the superclass, and slots 3 to 22 are kept in this class's
     * own fields.
     */
    private NetCheckBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed. The view model is read once per
        // rebind, so its changes show only after setNetCheckState or invalidateAll.
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.ProgressBar) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[23]
        );
        // The tags were needed only so that mapBindings could find these views, so each tag is
        // cleared once its view has been taken.
        this.rootLayout.setTag(null);
        this.tvResolution = (android.widget.TextView) bindings[10];
        this.tvResolution.setTag(null);
        this.pbResolution = (android.widget.ProgressBar) bindings[11];
        this.pbResolution.setTag(null);
        this.tvDeviceInfo = (android.widget.TextView) bindings[12];
        this.tvDeviceInfo.setTag(null);
        this.tvDeviceInfoResult = (android.widget.TextView) bindings[13];
        this.tvDeviceInfoResult.setTag(null);
        this.pbDeviceInfo = (android.widget.ProgressBar) bindings[14];
        this.pbDeviceInfo.setTag(null);
        this.tvPingResult = (android.widget.TextView) bindings[15];
        this.tvPingResult.setTag(null);
        this.tvPortResult = (android.widget.TextView) bindings[16];
        this.tvPortResult.setTag(null);
        this.pbPort = (android.widget.ProgressBar) bindings[17];
        this.pbPort.setTag(null);
        this.tvPort = (android.widget.TextView) bindings[18];
        this.tvPort.setTag(null);
        this.tvNetworkResult = (android.widget.TextView) bindings[19];
        this.tvNetworkResult.setTag(null);
        this.pbNetwork = (android.widget.ProgressBar) bindings[20];
        this.pbNetwork.setTag(null);
        this.tvContactResult = (android.widget.TextView) bindings[21];
        this.tvContactResult.setTag(null);
        this.pbContact = (android.widget.ProgressBar) bindings[22];
        this.pbContact.setTag(null);
        this.tvProgress = (android.widget.TextView) bindings[3];
        this.tvProgress.setTag(null);
        this.tvWifiResult = (android.widget.TextView) bindings[4];
        this.tvWifiResult.setTag(null);
        this.pbWifi = (android.widget.ProgressBar) bindings[5];
        this.pbWifi.setTag(null);
        this.tvWifiName = (android.widget.TextView) bindings[6];
        this.tvWifiName.setTag(null);
        this.tvSpeedResult = (android.widget.TextView) bindings[7];
        this.tvSpeedResult.setTag(null);
        this.pbSpeed = (android.widget.ProgressBar) bindings[8];
        this.pbSpeed.setTag(null);
        this.tvSpeed = (android.widget.TextView) bindings[9];
        this.tvSpeed.setTag(null);
        this.progressBar.setTag(null);
        this.tvCheckStatus.setTag(null);
        setRootTag(root);
        // This first rebind runs even if no model is ever set; with no model, every item is shown
        // as checking.
        invalidateAll();
    }

    @Override
    public void setNetCheckState(@Nullable NetCheckState viewModel) {
        // The model is stored before the flag is set, so the scheduled pass reads the new model.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 1 is the same id that setVariable routes here, so callbacks registered for that
        // property hear of the change.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the flags in one locked step means that a setNetCheckState
            // arriving during the pass sets a bit again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once into a local, so the whole pass uses one model even if
        // setNetCheckState runs meanwhile.
        NetCheckState viewModel = mViewModel;
        // These are defaults. When a rebind is due, every visibility, result text, port text and
        // status text is overwritten below, so only the Wi-Fi name, speed, device info and ping
        // texts stay null when the model is null.
        String wifiName = null;
        String speed = null;
        String deviceInfo = null;
        String pingResult = null;
        String portText = null;
        String progressText = null;
        String checkStateText = null;
        String resolutionResultText = null;
        String deviceInfoResultText = null;
        String portResultText = null;
        String networkResultText = null;
        String contactResultText = null;
        String wifiResultText = null;
        String speedResultText = null;
        int progress = 0;
        int portTextVisibility = 0;
        int resolutionResultVisibility = 0;
        int resolutionProgressVisibility = 0;
        int deviceInfoResultVisibility = 0;
        int deviceInfoProgressVisibility = 0;
        int portResultVisibility = 0;
        int portProgressVisibility = 0;
        int networkResultVisibility = 0;
        int networkProgressVisibility = 0;
        int contactResultVisibility = 0;
        int contactProgressVisibility = 0;
        int wifiResultVisibility = 0;
        int wifiProgressVisibility = 0;
        int speedResultVisibility = 0;
        int speedProgressVisibility = 0;

        // Bit 0x1 (new model) and bit 0x2 (invalidateAll) both lead to a full recompute; no
        // per-getter tracking exists.
        if ((dirtyFlags & 0x3L) != 0) {
            int contactState = 0;
            int networkState = 0;
            int portState = 0;
            int wifiState = 0;
            int port = 0;
            int checkState = 0;
            int resolutionState = 0;
            int speedState = 0;
            int deviceInfoState = 0;
            // With a null model every state and the port stay 0, so every item reads as checking
            // and the port as "0".
            if (viewModel != null) {
                wifiName = viewModel.getWifiName();
                contactState = viewModel.getContactState();
                speed = viewModel.getSpeed();
                networkState = viewModel.getNetworkState();
                portState = viewModel.getPortState();
                wifiState = viewModel.getWifiState();
                resolutionState = viewModel.getResolutionState();
                port = viewModel.getPort();
                progress = viewModel.getProgress();
                deviceInfo = viewModel.getDeviceInfo();
                checkState = viewModel.getCheckState();
                pingResult = viewModel.getPingResult();
                speedState = viewModel.getSpeedState();
                deviceInfoState = viewModel.getDeviceInfoState();
            }

            // a state of 0 means the item is still being checked, 1 means the result is normal
            boolean contactChecking = contactState == 0;
            // Only 1 counts as normal. Any value other than 0 or 1, for example 2, shows the error
            // string once checking is over.
            boolean contactNormal = contactState == 1;
            boolean networkNormal = networkState == 1;
            boolean networkChecking = networkState == 0;
            boolean portNormal = portState == 1;
            boolean portChecking = portState == 0;
            boolean wifiChecking = wifiState == 0;
            boolean wifiNormal = wifiState == 1;
            boolean resolutionNormal = resolutionState == 1;
            boolean resolutionChecking = resolutionState == 0;
            // A port of 0 hides tvPort, though its text is still set to "0".
            boolean portHidden = port == 0;
            portText = String.valueOf(port);
            // The percentage text is built from the raw value with no clamping: progress 45 gives
            // "45%", and 120 would give "120%".
            progressText = progress + "%";
            // checkState is tested only against 0, and any other value shows the finished string.
            boolean checking = checkState == 0;
            boolean speedChecking = speedState == 0;
            boolean speedNormal = speedState == 1;
            boolean deviceInfoNormal = deviceInfoState == 1;
            boolean deviceInfoChecking = deviceInfoState == 0;

            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= contactChecking ? 0x800L | 8796093022208L : 0x400L | 4398046511104L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= contactNormal ? 512L : 256L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= networkNormal ? 536870912L : 268435456L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= networkChecking ? 0x80L | 134217728L : 0x40L | 67108864L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= portNormal ? 2199023255552L : 1099511627776L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= portChecking ? 0x20000L | 33554432L : 0x10000L | 16777216L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= wifiChecking ? 0x200000L | 2147483648L : 0x100000L | 1073741824L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= wifiNormal ? 8192L : 4096L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= resolutionNormal ? 8589934592L : 4294967296L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= resolutionChecking ? 0x800000000L | 140737488355328L : 0x400000000L | 70368744177664L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= portHidden ? 32L : 16L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= checking ? 137438953472L : 68719476736L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= speedChecking ? 0x800000L | 35184372088832L : 0x400000L | 17592186044416L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= speedNormal ? 524288L : 262144L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= deviceInfoNormal ? 549755813888L : 274877906944L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= deviceInfoChecking ? 8L | 32768L : 4L | 16384L;
            }

            // While an item is checking, its result is INVISIBLE, which keeps its space, and its
            // bar is VISIBLE; once it is done, the bar is GONE. For example, contactState 0 gives
            // INVISIBLE and VISIBLE, 1 gives VISIBLE with the normal string and GONE, and 2 gives
            // VISIBLE with the error string and GONE.
            contactResultVisibility = contactChecking ? View.INVISIBLE : View.VISIBLE;
            contactProgressVisibility = contactChecking ? View.VISIBLE : View.GONE;
            // Each item's text comes from the same pair of string resources, looked up through
            // that item's own view.
            contactResultText = contactNormal
                    ? tvContactResult.getResources().getString(R.string.setting_net_check_result_normal)
                    : tvContactResult.getResources().getString(R.string.setting_net_check_result_error);
            networkResultText = networkNormal
                    ? tvNetworkResult.getResources().getString(R.string.setting_net_check_result_normal)
                    : tvNetworkResult.getResources().getString(R.string.setting_net_check_result_error);
            networkResultVisibility = networkChecking ? View.INVISIBLE : View.VISIBLE;
            networkProgressVisibility = networkChecking ? View.VISIBLE : View.GONE;
            portResultText = portNormal
                    ? tvPortResult.getResources().getString(R.string.setting_net_check_result_normal)
                    : tvPortResult.getResources().getString(R.string.setting_net_check_result_error);
            portResultVisibility = portChecking ? View.INVISIBLE : View.VISIBLE;
            portProgressVisibility = portChecking ? View.VISIBLE : View.GONE;
            wifiProgressVisibility = wifiChecking ? View.VISIBLE : View.GONE;
            wifiResultVisibility = wifiChecking ? View.INVISIBLE : View.VISIBLE;
            wifiResultText = wifiNormal
                    ? tvWifiResult.getResources().getString(R.string.setting_net_check_result_normal)
                    : tvWifiResult.getResources().getString(R.string.setting_net_check_result_error);
            // tvResolution shows only the normal or error result; no resolution value is read from
            // the model.
            resolutionResultText = resolutionNormal
                    ? tvResolution.getResources().getString(R.string.setting_net_check_result_normal)
                    : tvResolution.getResources().getString(R.string.setting_net_check_result_error);
            resolutionResultVisibility = resolutionChecking ? View.INVISIBLE : View.VISIBLE;
            resolutionProgressVisibility = resolutionChecking ? View.VISIBLE : View.GONE;
            // Because INVISIBLE is used rather than GONE, tvPort keeps its space in the layout
            // even when the port is 0.
            portTextVisibility = portHidden ? View.INVISIBLE : View.VISIBLE;
            checkStateText = checking
                    ? tvCheckStatus.getResources().getString(R.string.setting_net_check_result_checking)
                    : tvCheckStatus.getResources().getString(R.string.setting_net_check_result_finish);
            speedProgressVisibility = speedChecking ? View.VISIBLE : View.GONE;
            speedResultVisibility = speedChecking ? View.INVISIBLE : View.VISIBLE;
            speedResultText = speedNormal
                    ? tvSpeedResult.getResources().getString(R.string.setting_net_check_result_normal)
                    : tvSpeedResult.getResources().getString(R.string.setting_net_check_result_error);
            // The device info result goes to tvDeviceInfoResult, while tvDeviceInfo gets the raw
            // text from getDeviceInfo.
            deviceInfoResultText = deviceInfoNormal
                    ? tvDeviceInfoResult.getResources().getString(R.string.setting_net_check_result_normal)
                    : tvDeviceInfoResult.getResources().getString(R.string.setting_net_check_result_error);
            deviceInfoResultVisibility = deviceInfoChecking ? View.INVISIBLE : View.VISIBLE;
            deviceInfoProgressVisibility = deviceInfoChecking ? View.VISIBLE : View.GONE;
        }

        // This test matches the one above, so views are written only with freshly computed values.
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the text is unchanged, so a
            // rebind with the same model does not reset these TextViews.
            TextViewBindingAdapter.setText(this.tvResolution, resolutionResultText);
            this.tvResolution.setVisibility(resolutionResultVisibility);
            this.pbResolution.setVisibility(resolutionProgressVisibility);
            TextViewBindingAdapter.setText(this.tvDeviceInfo, deviceInfo);
            TextViewBindingAdapter.setText(this.tvDeviceInfoResult, deviceInfoResultText);
            this.tvDeviceInfoResult.setVisibility(deviceInfoResultVisibility);
            this.pbDeviceInfo.setVisibility(deviceInfoProgressVisibility);
            // The ping, Wi-Fi name, speed and device info texts come straight from the model, and
            // they clear their views when no model is set.
            TextViewBindingAdapter.setText(this.tvPingResult, pingResult);
            TextViewBindingAdapter.setText(this.tvPortResult, portResultText);
            this.tvPortResult.setVisibility(portResultVisibility);
            this.pbPort.setVisibility(portProgressVisibility);
            // The port number text is written to tvPort.
            TextViewBindingAdapter.setText(this.tvPort, portText);
            this.tvPort.setVisibility(portTextVisibility);
            TextViewBindingAdapter.setText(this.tvNetworkResult, networkResultText);
            this.tvNetworkResult.setVisibility(networkResultVisibility);
            this.pbNetwork.setVisibility(networkProgressVisibility);
            TextViewBindingAdapter.setText(this.tvContactResult, contactResultText);
            this.tvContactResult.setVisibility(contactResultVisibility);
            this.pbContact.setVisibility(contactProgressVisibility);
            TextViewBindingAdapter.setText(this.tvProgress, progressText);
            TextViewBindingAdapter.setText(this.tvWifiResult, wifiResultText);
            this.tvWifiResult.setVisibility(wifiResultVisibility);
            this.pbWifi.setVisibility(wifiProgressVisibility);
            TextViewBindingAdapter.setText(this.tvWifiName, wifiName);
            TextViewBindingAdapter.setText(this.tvSpeedResult, speedResultText);
            this.tvSpeedResult.setVisibility(speedResultVisibility);
            this.pbSpeed.setVisibility(speedProgressVisibility);
            TextViewBindingAdapter.setText(this.tvSpeed, speed);
            // The same raw value goes to the bar, and ProgressBar clamps it to its own range, so
            // 120 fills the bar while the text still reads "120%".
            this.progressBar.setProgress(progress);
            TextViewBindingAdapter.setText(this.tvCheckStatus, checkStateText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There are no includes, so only the own flags decide: they are -1 before the first
            // invalidateAll and 0 after a pass with no later change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is kept apart from the model bit 0x1; both pass the 0x3 test, and this
            // assignment drops any other bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, so a field change never requests a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the model variable, and a value of another type throws ClassCastException; any
        // other id returns false, which tells the caller the variable is not part of this layout.
        if (1 == variableId) {
            setNetCheckState((NetCheckState) variable);
        } else
            variableSet = false;
        return variableSet;
    }
}
