/*
 * Advertises the receiver on the local network as two DNS-SD services: a _raop._tcp service named
 * from the device id and app key, and an _airplay._tcp service named after the app key, each with
 * fixed TXT attributes. run picks the path by API level: below Lollipop a MulticastDNSService
 * registers both synchronously, and from Lollipop on NsdManager registers them asynchronously,
 * which needs init to have supplied the manager. Both paths count finished registrations in
 * registrationCount and start a thread that polls until the count reaches 2. That thread then
 * reports one success or failure to every added MdnsResultCallback and empties the list. A final
 * failure calls stopServices, which drops the singleton, so the next getInstance builds a fresh
 * publisher that reads the app key again.
 */
package com.pelnemex.airplayreceiver.dns;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.util.Log;

import com.pelnemex.airplayreceiver.AirplayManager;
import com.pelnemex.airplayreceiver.log.AirplayLog;
import com.pelnemex.airplayreceiver.utils.AirplayUtils;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.posick.mDNS.MulticastDNSService;
import net.posick.mDNS.ServiceInstance;
import net.posick.mDNS.ServiceName;

import org.xbill.DNS.Name;

public class MdnsPublisher implements Runnable {

    /**
     * Set by init. While it is null, the first registerService call in registerServices throws,
     * and the catch reports a failure.
     */
    NsdManager nsdManager;
    /**
     * Kept so stopServices can unregister them. The failure callbacks and stopServices set them
     * back to null.
     */
    NsdManager.RegistrationListener airplayListener;
    NsdManager.RegistrationListener raopListener;
    /**
     * The legacy path's service, kept so that stopServices can close it.
     */
    private MulticastDNSService multicastDNSService;
    /**
     * Both maps are filled again on every attempt. put overwrites existing keys, so a retry does
     * not add duplicates.
     */
    private Map<String, String> raopAttributes = new HashMap<>();
    private Map<String, String> airplayAttributes = new HashMap<>();
    /**
     * Base port for RAOP. The legacy path advertises AirPlay on port + 1, e.g. 5001 and 5002, and
     * its retry advances this field.
     */
    private int port = 5001;

    /**
     * Created lazily without locking, and reset to null by stopServices.
     */
    private static MdnsPublisher instance;

    public interface MdnsResultCallback {
        void success(int port);

        void fail(int port);
    }

    /**
     * Incremented at the start of each registerServices call. Only the legacy waiter compares it
     * with maxRetries, so on a fresh instance the legacy path retries through registerServices at
     * most once.
     */
    private int launchCount;
    private int maxRetries = 1;
    /**
     * One-shot list: notifyListeners empties it after each report, so a callback must be added
     * again before every new run.
     */
    private List<MdnsResultCallback> listeners = new ArrayList<>();

    /**
     * Counts registrations that have finished, whether they succeeded or failed. Each waiter polls
     * until the count is exactly 2 and then resets it to 0.
     */
    public volatile int registrationCount = 0;

    /**
     * Result of the latest attempt for each service; a report counts as success only when both are
     * true.
     */
    boolean airplayRegistered = false;
    boolean raopRegistered = false;
    /**
     * Read once when the instance is built, so AirplayManager.init2 must already have stored the
     * app key. A new key takes effect only after stopServices has dropped the instance.
     */
    private String serviceName = AirplayManager.getInstance().getAppKey();

    public static MdnsPublisher getInstance() {
        if (instance == null) {
            instance = new MdnsPublisher();
        }
        return instance;
    }

    /**
     * Must be called before run on Lollipop and later.
     */
    public void init(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * A callback that is already in the list (by equals) is not added again, so it is told at most
     * once per report.
     */
    public void addListener(MdnsResultCallback callback) {
        synchronized (listeners) {
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Runs on a waiter thread and calls each callback in insertion order while holding the list
     * lock, passing the same result and port to all of them. It then clears the list.
     */
    private void notifyListeners(boolean success, int port) {
        synchronized (listeners) {
            for (MdnsResultCallback callback : listeners) {
                if (success) {
                    callback.success(port);
                } else {
                    callback.fail(port);
                }
            }
            listeners.clear();
        }
    }

    /**
     * Unregisters both services, closes the legacy path's service, resets the counters and flags,
     * and drops the singleton. Any exception is only logged.
     */
    public void stopServices() {
        try {
            // Without init (the legacy path's retry) no listener reached a manager.
            if (raopListener != null && nsdManager != null) {
                nsdManager.unregisterService(raopListener);
                raopListener = null;
            }

            if (airplayListener != null && nsdManager != null) {
                nsdManager.unregisterService(airplayListener);
                airplayListener = null;
            }

            // Only the legacy path creates this service, so on the NsdManager path this field is
            // null.
            if (multicastDNSService != null) {
                multicastDNSService.close();
                multicastDNSService = null;
            }

            // Resetting the count lets a later attempt start from zero. Setting instance to null
            // makes the next getInstance build a new publisher.
            registrationCount = 0;
            airplayRegistered = false;
            raopRegistered = false;
            instance = null;
        } catch (Exception e) {
            WXCastLog.d("AirPlayServer", "stopService Exception" + e.toString());
        }
    }


    public void removeListener(MdnsResultCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    /**
     * Uses the port field as it stands when run starts, so setPort must be called before run.
     */
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            registerLegacyServices(port);
        } else {
            registerServices(port);
        }
    }


    /**
     * Registers RAOP on port and AirPlay on port + 1 one after the other. Each finished
     * registration increments the count, so the count is already 2 when the waiter starts. The TXT
     * records are passed as literal key=value strings.
     */
    private void registerLegacyServices(int port) {
        int airplayPort = port + 1;
        WXCastLog.d("AirPlayServer", "startServerLess21 Launched RTSP AirTurns service on port " + port + "AirPlay service on port " + airplayPort);
        String macAddress = AirplayUtils.getInstance().getMacAddress();
        WXCastLog.d("AirPlayServer", "MacAddress:" + macAddress);

        airplayAttributes.put("deviceid", macAddress);
        airplayAttributes.put("model", "AppleTV3,2");
        airplayAttributes.put("srcvers", "220.68");
        airplayAttributes.put("vv", "2");
        airplayAttributes.put("flags", "0x4");
        airplayAttributes.put("pw", "false");
        airplayAttributes.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
        airplayAttributes.put("features", "0x5A7FFFF7,0x1E");
        airplayAttributes.put("rmodel", "PC1.0");
       airplayAttributes.put("rrv", "1.01");
        airplayAttributes.put("rsv", "1.00");

        raopAttributes.put("txtvers", "1");
        raopAttributes.put("cn", "0,1,3");
        raopAttributes.put("ch", "2");
        raopAttributes.put("ek", "1");
        raopAttributes.put("et", "0,3,5");
        raopAttributes.put("sv", "false");
        raopAttributes.put("tp", "UDP");
        raopAttributes.put("sm", "false");
        raopAttributes.put("ss", "16");
        raopAttributes.put("sr", "44100");
        raopAttributes.put("vn", "65537");
        raopAttributes.put("da", "true");
        raopAttributes.put("md", "0,1,2");
        raopAttributes.put("am", "AppleTV3,2");
        raopAttributes.put("pw", "false");
        raopAttributes.put("vs", "220.68");
        raopAttributes.put("sf", "0x4");
        raopAttributes.put("ft", "0x5A7FFFF7,0x1E");
        raopAttributes.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");

        // Colons are stripped before the host name is built. For example, aa:bb:cc:dd:ee:ff and
        // app key K give aabbccddeeff@K.
        macAddress = macAddress.replace(":", "");
        String hostName = macAddress + "@" + this.serviceName;
        Log.d("AirPlayServer", "hostname:" + hostName);
        try {
            multicastDNSService = new MulticastDNSService();

            Name raopHost = new Name(hostName + ".local.");

            ServiceName raopServiceName = new ServiceName(hostName + "._raop._tcp.local.");

            // Both records point at the current IP address from NetWorkUtil. A null result from
            // register counts as a failed registration, but the count still goes up.
            ServiceInstance raopInstance = multicastDNSService.register(new ServiceInstance(raopServiceName, 10, 10, port, raopHost, new InetAddress[]{InetAddress
                    .getByName(NetWorkUtil.getIpAddress(AirplayManager.getInstance().getContext()))}, "txtvers=1", "cn=0,1,3", "ch=2", "ek=1", "et=0,3,5", "sv=false", "tp=UDP", "sm=false", "ss=16", "sr=44100", "vn=65537", "da=true", "md=0,1,2", "am=AppleTV3,2", "pw=false", "vs=220.68", "sf=0x4", "ft=0x5A7FFFF7,0x1E", "pk=f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336"));
            if (raopInstance != null) {
                this.raopRegistered = true;
                System.out.println("Services Successfully Registered: \n\t" + raopInstance);
            } else {
                this.raopRegistered = false;
            }
            this.registrationCount++;
            // The AirPlay host and service are named after the app key alone, while RAOP uses the
            // mac@key form.
            Name airplayHost = new Name(this.serviceName + ".local.");
            ServiceName airplayServiceName = new ServiceName(this.serviceName + "._airplay._tcp.local.");

            ServiceInstance airplayInstance = multicastDNSService.register(new ServiceInstance(airplayServiceName, 10, 10, airplayPort, airplayHost, new InetAddress[]{InetAddress
                    .getByName(NetWorkUtil.getIpAddress(AirplayManager.getInstance().getContext()))}, "deviceid=" + macAddress, "model=AppleTV3,2", "srcvers=220.68", "vv=2", "flags=0x4", "pw=false", "pk=f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336", "features=0x5A7FFFF7,0x1E", "rmodel=PC1.0", "rrv=1.01", "rsv=1.00"));
            if (airplayInstance != null) {
                System.out.println("Services Successfully Registered2: \n\t" + airplayInstance);
                this.airplayRegistered = true;
            } else {
                this.airplayRegistered = false;
            }
            this.registrationCount++;
        } catch (IOException e) {
            // A failed registration is finished too, so the waiter below reports it.
            this.airplayRegistered = false;
            this.registrationCount = 2;
        }
        // Registration above is synchronous, so the polling loop exits at once and the thread only
        // decides the outcome.
        new Thread(new Runnable() {
            public void run() {
                while (MdnsPublisher.this.registrationCount != 2) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                boolean registered = true;
                if (!(MdnsPublisher.this.airplayRegistered && MdnsPublisher.this.raopRegistered)) {
                    registered = false;
                }
                MdnsPublisher.this.registrationCount = 0;
                if (registered) {
                    MdnsPublisher.this.notifyListeners(true, port);
                } else if (MdnsPublisher.this.launchCount >= MdnsPublisher.this.maxRetries) {
                    MdnsPublisher.this.stopServices();
                    MdnsPublisher.this.notifyListeners(false, port);
                } else {
                    // port++ passes the current value and only then advances the field. For
                    // example, registerServices(5001) runs and port becomes 5002. This retry uses
                    // the NsdManager path, so it needs init.
                    MdnsPublisher.this.registerServices(MdnsPublisher.this.port++);
                }
            }
        }).start();
    }

    /**
     * Resets the count, then asks NsdManager to register RAOP and AirPlay asynchronously, and
     * starts a waiter that reports once both listeners have answered. Any exception during setup
     * is reported as a failure straight away and tears everything down.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerServices(int port) {
        try {
            registrationCount = 0;
            launchCount++;
            AirplayLog.d("AirPlayServer", "startService Launched RTSP AirTurns service on port " + port + "AirPlay service on port " + (port + 1));
            AirplayUtils.getInstance();

            // Needs AirplayManager.init2 to have set the device id. An id longer than 31
            // characters is cut to its first 30, e.g. a 40-character id keeps 30, while an id of
            // exactly 31 stays whole.
            String deviceId = AirplayManager.getInstance().getDeviceId();
            if (deviceId.length() > 31) {
                deviceId = deviceId.substring(0, 30);
            }
            AirplayLog.d("AirPlayServer", "MacAddress:" + deviceId);
            airplayAttributes.put("deviceid", deviceId);
            airplayAttributes.put("model", "AppleTV3,2");
            airplayAttributes.put("srcvers", "220.68");
            airplayAttributes.put("vv", "2");

            airplayAttributes.put("flags", "0x4");
            airplayAttributes.put("pw", "false");
            airplayAttributes.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            airplayAttributes.put("features", "0x5A7FFFF7,0x1E");
            airplayAttributes.put("rmodel", "PC1.0");
            airplayAttributes.put("rrv", "1.01");
            airplayAttributes.put("rsv", "1.00");

            raopAttributes.put("txtvers", "1");
            raopAttributes.put("cn", "0,1,3");
            raopAttributes.put("ch", "2");
            raopAttributes.put("ek", "1");
            raopAttributes.put("et", "0,3,5");
            raopAttributes.put("sv", "false");
            raopAttributes.put("tp", "UDP");
            raopAttributes.put("sm", "false");
            raopAttributes.put("ss", "16");
            raopAttributes.put("sr", "44100");
            raopAttributes.put("vn", "65537");
            raopAttributes.put("da", "true");
            raopAttributes.put("md", "0,1,2");
            raopAttributes.put("am", "AppleTV3,2");
            raopAttributes.put("pw", "false");
            raopAttributes.put("vs", "220.68");
            raopAttributes.put("sf", "0x4");
            raopAttributes.put("ft", "0x5A7FFFF7,0x1E");
            raopAttributes.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");

            // The deviceid attribute was stored before this line, so the TXT deviceid keeps its
            // colons while the service name does not.
            deviceId = deviceId.replace(":", "");
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceName(deviceId + "@" + serviceName);
            serviceInfo.setServiceType("_raop._tcp");
            // Every map entry becomes a TXT attribute of the RAOP record.
            for (String key : raopAttributes.keySet()) {
                serviceInfo.setAttribute(key, raopAttributes.get(key));
            }
            serviceInfo.setPort(port);
            // Success and failure both increment the count, so the waiter sees 2 once both
            // services have answered either way.
            raopListener = new NsdManager.RegistrationListener() {

                @Override
                public void onRegistrationFailed(NsdServiceInfo nsdServiceInfo, int errorCode) {
                    WXCastLog.d("AirPlayServer", "Registration AirTurns Failed arg1:" + errorCode);
                    // NsdManager has dropped a listener whose registration failed, and would
                    // throw in stopServices' unregister.
                    raopListener = null;
                    registrationCount++;
                    raopRegistered = false;
                }

                @Override
                public void onServiceRegistered(NsdServiceInfo nsdServiceInfo) {
                    WXCastLog.d("AirPlayServer", "Service AirTurns Registered");
                    registrationCount++;
                    raopRegistered = true;
                }

                @Override
                public void onServiceUnregistered(NsdServiceInfo nsdServiceInfo) {
                    WXCastLog.d("AirPlayServer", "Service AirTurns Unregistered");

                }

                @Override
                public void onUnregistrationFailed(NsdServiceInfo nsdServiceInfo, int errorCode) {
                    WXCastLog.d("AirPlayServer", "Unregistration AirTurns Failed");

                }

            };

            // If init was never called, nsdManager is null, this call throws, and the catch
            // reports a failure.
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, raopListener);


            serviceInfo = new NsdServiceInfo();
            // The AirPlay service is named after the app key alone and uses the same port as RAOP
            // on this path.
            serviceInfo.setServiceName(serviceName);
            serviceInfo.setServiceType("_airplay._tcp");
            for (String key : airplayAttributes.keySet()) {
                serviceInfo.setAttribute(key, airplayAttributes.get(key));
            }
            serviceInfo.setPort(port);
            airplayListener = new NsdManager.RegistrationListener() {

                @Override
                public void onRegistrationFailed(NsdServiceInfo nsdServiceInfo, int errorCode) {
                    WXCastLog.d("AirPlayServer", "airplayListener Registration Failed arg1:" + errorCode);
                    airplayListener = null;
                    registrationCount++;
                    airplayRegistered = false;
                }

                @Override
                public void onServiceRegistered(NsdServiceInfo nsdServiceInfo) {
                    WXCastLog.d("AirPlayServer", "airplayListener Service Registered");
                    registrationCount++;
                    airplayRegistered = true;
                }

                @Override
                public void onServiceUnregistered(NsdServiceInfo nsdServiceInfo) {
                    WXCastLog.d("AirPlayServer", "airplayListener Service Unregistered");
                }

                @Override
                public void onUnregistrationFailed(NsdServiceInfo nsdServiceInfo, int errorCode) {
                    WXCastLog.d("AirPlayServer", "airplayListener Unregistration Failed");
                }
            };

            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, airplayListener);

            // Polls every 50 ms until both listeners have reported. If one never answers, this
            // thread keeps polling.
            new Thread(new Runnable() {
                public void run() {
                    WXCastLog.d("AirPlayServer", "notify result regCallbackCount" + registrationCount);
                    while (registrationCount != 2) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    boolean registered = true;
                    if (!(airplayRegistered && raopRegistered)) {
                        registered = false;
                    }
                    registrationCount = 0;
                    WXCastLog.d("AirPlayServer", "notify result " + registered);
                    // On failure, listeners are told before stopServices resets the flags and
                    // drops the singleton.
                    if (registered) {
                        notifyListeners(true, port);
                    } else {
                        notifyListeners(false, port);
                        stopServices();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Setup failures, such as a null manager or a null device id, skip the waiter and
            // report a failure immediately.
            WXCastLog.d("AirPlayServer", "startService Exception" + e.toString());
            notifyListeners(false, port);
            stopServices();
        }
    }
}
