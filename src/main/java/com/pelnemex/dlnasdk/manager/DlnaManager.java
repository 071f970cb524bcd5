/*
 * Lazily creates and owns the single jUPnP service built from DlnaServiceConfiguration. start and
 * stop are synchronized and package-private, so DmrManager in this package drives them; start
 * reuses a running stack, and stop shuts it down and clears the field so the next start builds a
 * fresh one.
 */
package com.pelnemex.dlnasdk.manager;

import com.pelnemex.dlnasdk.transport.DlnaServiceConfiguration;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.transport.RouterException;

/**
 * Holds the UPnP stack (SSDP, HTTP, registry) the renderer runs on.
 */
public class DlnaManager {

    private static final DlnaManager instance = new DlnaManager();

    private volatile UpnpService upnpService;

    public static DlnaManager getInstance() {
        return instance;
    }

    synchronized UpnpService start() {
        if (upnpService == null) {
            upnpService = new UpnpServiceImpl(new DlnaServiceConfiguration());
            upnpService.startup();
        }
        return upnpService;
    }

    synchronized void stop() {
        if (upnpService != null) {
            upnpService.shutdown();
            upnpService = null;
        }
    }

    /**
     * True while the stack runs with its network up.
     */
    public boolean isStarted() {
        // Copied once so a concurrent stop cannot null the field between the check and the router
        // call.
        UpnpService service = upnpService;
        try {
            return service != null && service.getRouter().isEnabled();
        } catch (RouterException e) {
            return false;
        }
    }
}
