package com.pelnemex.mirror.tv.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceInfoLiveData;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Holds what the mirror settings page shows. Each setter turns a setting's value into its row's
 * text and posts the holder again, so the page shows it.
 */
public class SettingsViewModel extends AndroidViewModel {
    private final MutableLiveData<DeviceInfoLiveData> deviceInfo = new MutableLiveData<>();

    public SettingsViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<DeviceInfoLiveData> getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 1 is the high resolution, anything else the standard one.
     */
    public void setResolution(int resolution) {
        DeviceInfoLiveData info = deviceInfo.getValue();
        info.setMajorVersion(getApplication().getString(resolution == 1 ? R.string.setting_resolution_high : R.string.setting_resolution_standard));
        deviceInfo.postValue(info);
    }

    /**
     * 0 is soft decode, anything else hardware decode.
     */
    public void setMirrorMode(int mirrorMode) {
        DeviceInfoLiveData info = deviceInfo.getValue();
        info.setBuildNumber(getApplication().getString(mirrorMode == 0 ? R.string.setting_mode_soft : R.string.setting_mode_hard));
        deviceInfo.postValue(info);
    }

    public void setShowMode(int showMode) {
        DeviceInfoLiveData info = deviceInfo.getValue();
        int text = R.string.setting_show_landscape;
        if (showMode == 1) {
            text = R.string.setting_show_portrait;
        } else if (showMode == 2) {
            text = R.string.setting_show_landscape_2;
        }
        info.setExtraInfo(getApplication().getString(text));
        deviceInfo.postValue(info);
    }
}
