package com.pelnemex.mirror.tv.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceLiveData;

/**
 * Holds the tile home's QR code and PIN. The setters may run on any thread; the holder is posted
 * again after each.
 */
public class HomeViewModel extends AndroidViewModel {
    private final MutableLiveData<DeviceLiveData> deviceData = new MutableLiveData<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<DeviceLiveData> getDeviceData() {
        return deviceData;
    }

    public void setQrCode(Bitmap qrCode) {
        DeviceLiveData data = deviceData.getValue();
        data.setQrCode(qrCode);
        deviceData.postValue(data);
    }

    public void setPinCode(String pinCode) {
        DeviceLiveData data = deviceData.getValue();
        data.setPinCode(pinCode);
        deviceData.postValue(data);
    }
}
