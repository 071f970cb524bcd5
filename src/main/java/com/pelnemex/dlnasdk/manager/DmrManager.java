/*
 * Builds the renderer as a jUPnP LocalDevice and adds it to the registry of the stack DlnaManager
 * starts, or takes everything down by shutting that stack down. startDmr and stopDmr only queue
 * work on ThreadPool.named(TAG) and return at once; building the device, registering it and
 * calling the listener all happen inside the queued task. The name is read from DlnaReceiver when
 * the task runs, not when startDmr is called.
 */
package com.pelnemex.dlnasdk.manager;

import android.os.Build;
import android.util.Log;

import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.dlnasdk.inter.DmrStateListener;
import com.pelnemex.dlnasdk.service.RenderAVTransportService;
import com.pelnemex.dlnasdk.service.RenderControlService;
import com.pelnemex.dlnasdk.util.UdnFactory;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.DLNADoc;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.model.ProtocolInfos;

/**
 * The digital media renderer (DMR): a UPnP MediaRenderer under the receiver's name with
 * AVTransport, RenderingControl and ConnectionManager. Start and stop run one after the other on
 * one thread; the listener hears each.
 */
public class DmrManager {

    private static final String TAG = "DmrManager";
    /** What the renderer takes: any video, music or picture over HTTP. */
    private static final String SINK_PROTOCOLS = "http-get:*:video/*:*,http-get:*:audio/*:*,http-get:*:image/*:*";

    private static final DmrManager instance = new DmrManager();

    /**
     * volatile because callers set it while pool tasks read it; null means nobody is told.
     */
    private volatile DmrStateListener stateListener;

    public static DmrManager getInstance() {
        return instance;
    }

    public void setStateListener(DmrStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void startDmr() {
        ThreadPool.named(TAG).execute(() -> {
            try {
                // start() builds the stack on first use and returns the running one after that;
                // any exception from the build, the bind or the registry ends up in the catch
                // below.
                DlnaManager.getInstance().start().getRegistry().addDevice(createDevice(DlnaReceiver.getInstance().getName()));
                Log.d(TAG, "DMR started");
                DmrStateListener listener = stateListener;
                if (listener != null) {
                    // Reached only when the device was built and added; on failure only the error
                    // log is written and the listener hears nothing.
                    listener.onDmrStarted();
                }
            } catch (Exception e) {
                Log.e(TAG, "DMR start failed", e);
            }
        });
    }

    public void stopDmr() {
        ThreadPool.named(TAG).execute(() -> {
            // Shutting the whole stack down removes the device from the network as well; the
            // listener is told even when no stack was running, since DlnaManager.stop then does
            // nothing.
            DlnaManager.getInstance().stop();
            Log.d(TAG, "DMR stopped");
            DmrStateListener listener = stateListener;
            if (listener != null) {
                listener.onDmrStopped();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static LocalDevice createDevice(String name) throws Exception {
        // Each service is read from its jUPnP annotations and given a DefaultServiceManager that
        // creates the service object from that class.
        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        LocalService<RenderAVTransportService> avTransport = binder.read(RenderAVTransportService.class);
        avTransport.setManager(new DefaultServiceManager<>(avTransport, RenderAVTransportService.class));
        LocalService<RenderControlService> renderingControl = binder.read(RenderControlService.class);
        renderingControl.setManager(new DefaultServiceManager<>(renderingControl, RenderControlService.class));
        LocalService<ConnectionManagerService> connectionManager = binder.read(ConnectionManagerService.class);
        // No class is bound here, so createServiceInstance is overridden to build the service with
        // no source protocols and SINK_PROTOCOLS as its sink list.
        connectionManager.setManager(new DefaultServiceManager<ConnectionManagerService>(connectionManager, null) {
            @Override
            protected ConnectionManagerService createServiceInstance() {
                return new ConnectionManagerService(new ProtocolInfos(), new ProtocolInfos(SINK_PROTOCOLS));
            }
        });
        // Maker and model come from the Android Build fields; the DLNADoc entry marks the device
        // as a DMR of DLNA version 1.5.
        DeviceDetails details = new DeviceDetails(name, new ManufacturerDetails(Build.MANUFACTURER),
                new ModelDetails(Build.MODEL), new DLNADoc[]{new DLNADoc("DMR", DLNADoc.Version.V1_5)}, null);
        // The UDN is made from the name by UdnFactory; the device type is MediaRenderer version 1,
        // with the three services listed in this order.
        return new LocalDevice(new DeviceIdentity(UdnFactory.createUdn(name)), new UDADeviceType("MediaRenderer", 1),
                details, new LocalService[]{avTransport, renderingControl, connectionManager});
    }
}
