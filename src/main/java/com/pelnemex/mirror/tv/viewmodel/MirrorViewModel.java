/*
 * Exposes one mutable holder of network-check state to observers. It starts without a value, so
 * observers receive nothing until a writer sets one.
 */
package com.pelnemex.mirror.tv.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelnemex.mirror.tv.viewmodel.livedata.NetCheckState;

/**
 * Holds the network check's state for the settings screen; NetEnvCheckMgr fills it.
 */
public class MirrorViewModel extends AndroidViewModel {
    private final MutableLiveData<NetCheckState> netCheckState = new MutableLiveData<>();

    public MirrorViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the same mutable holder on every call, so callers can both observe it and post to
     * it.
     */
    public MutableLiveData<NetCheckState> getNetCheckState() {
        return netCheckState;
    }
}
