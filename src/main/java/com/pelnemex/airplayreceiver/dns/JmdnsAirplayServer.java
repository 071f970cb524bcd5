/*
 * Advertises this receiver over multicast DNS with JmDNS. It registers a "_raop._tcp.local."
 * service and an "_airplay._tcp.local." service on the device's IP address, both on one port and
 * each with its own property map. The outcome goes once to every callback added beforehand, and
 * the callback list is then cleared. Callers use it as a singleton: they set the port, add
 * callbacks, then execute run() on a thread. stopService closes every JmDNS instance created so
 * far and drops the singleton, so the next getInstance builds a fresh object with the default port
 * and no callbacks.
 */
package com.pelnemex.airplayreceiver.dns;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.util.Log;

import com.pelnemex.airplayreceiver.AirplayManager;
import com.pelnemex.airplayreceiver.log.AirplayLog;
import com.pelnemex.airplayreceiver.utils.AirplayUtils;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class JmdnsAirplayServer implements Runnable {

    /**
     * Created lazily by getInstance and reset to null by stopService.
     */
    private static JmdnsAirplayServer instance;

    /**
     * Properties for the "_raop._tcp" record. The "_airplay._tcp" record uses airplayProps.
     * startService refills both with put, so a repeat start overwrites keys instead of adding
     * more.
     */
    private Map<String, String> txtRecords = new HashMap<>();
    private Map<String, String> airplayProps = new HashMap<>();
    /**
     * Default port for run(). setPort replaces it and must be called before run() to take effect.
     */
    private int port = 5001;
    private int launchCount;
    /**
     * The result thread sets this to 0. No other value is assigned in this class.
     */
    public int registerStatus;
    /**
     * Guarded by synchronizing on the list itself in addCallback and notifyResult.
     */
    private List<ServiceRegisterCallback> callbacks = new ArrayList<>();

    boolean raopRegistered = false;
    boolean airplayRegistered = false;
    /**
     * Read from AirplayManager when the instance is built, so an instance created after
     * stopService picks up the current app key. It names the JmDNS instances (with a "-jmdns"
     * suffix) and ends each service instance name.
     */
    private String serviceName = AirplayManager.getInstance().getAppKey();
    /**
     * Each JmDNS is added right after it is created, before its service is registered, so
     * stopService can close it even if a later step throws.
     */
    protected List<JmDNS> registeredServices = new LinkedList<>();

    private JmdnsAirplayServer() {

    }

    public static JmdnsAirplayServer getInstance() {
        if (instance == null) {
            instance = new JmdnsAirplayServer();
        }
        return instance;
    }

    /**
     * Calls success or fail with the given port on each callback in the order they were added,
     * then empties the list. A callback must be added again to hear about the next attempt.
     */
    private void notifyResult(boolean isSuccess, int port) {
        synchronized (callbacks) {
            for (ServiceRegisterCallback callback : callbacks) {
                if (isSuccess) {
                    callback.success(port);
                } else {
                    callback.fail(port);
                }
            }
            callbacks.clear();
        }
    }

    /**
     * Both records carry the same values under different keys (model/am, srcvers/vs, flags/sf,
     * features/ft, pk/pk), so change them together. Any exception leaves both flags false,
     * reports failure to the callbacks and closes any instance already created.
     */
    private void startService(int port) {
        try {
            launchCount++;
            AirplayLog.d("JmdnsAirplayServer", "startService Launched RTSP AirTurns service on port " + port + "AirPlay service on port " + port);
            // The MAC is used as the "deviceid" property and as the prefix of both instance names.
            // For example, "11:22:33:44:55:66" with service name "Room" gives
            // "11:22:33:44:55:66@Room".
            String macAddress = AirplayUtils.getInstance().getMacAddress();
            AirplayLog.d("JmdnsAirplayServer", "MacAddress:" + macAddress);
            airplayProps.put("deviceid", macAddress);
            airplayProps.put("model", "AppleTV3,2");
            airplayProps.put("srcvers", "220.68");
            airplayProps.put("vv", "2");
            airplayProps.put("flags", "0x4");
            airplayProps.put("pw", "false");
            airplayProps.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");
            airplayProps.put("features", "0x5A7FFFF7,0x1E");
            airplayProps.put("rmodel", "PC1.0");
            airplayProps.put("rrv", "1.01");
            airplayProps.put("rsv", "1.00");

            txtRecords.put("txtvers", "1");
            txtRecords.put("cn", "0,1,3");
            txtRecords.put("ch", "2");
            txtRecords.put("ek", "1");
            txtRecords.put("et", "0,3,5");
            txtRecords.put("sv", "false");
            txtRecords.put("tp", "UDP");
            txtRecords.put("sm", "false");
            txtRecords.put("ss", "16");
            txtRecords.put("sr", "44100");
            txtRecords.put("vn", "65537");
            txtRecords.put("da", "true");
            txtRecords.put("md", "0,1,2");
            txtRecords.put("am", "AppleTV3,2");
            txtRecords.put("pw", "false");
            txtRecords.put("vs", "220.68");
            txtRecords.put("sf", "0x4");
            txtRecords.put("ft", "0x5A7FFFF7,0x1E");
            txtRecords.put("pk", "f3769a660475d27b4f6040381d784645e13e21c53e6d2da6a8c3d757086fc336");


            // publish raop service
            InetAddress address = InetAddress.getByName(AirplayUtils.getIpAddress(AirplayManager.getInstance().getContext()));

            // Bound to the single address resolved from the device's current IP, so only that
            // interface is announced.
            JmDNS raopReceiver = JmDNS.create(address, serviceName + "-jmdns");

            registeredServices.add(raopReceiver);


            // Arguments are type, instance name, port, weight 0, priority 0 and the property map,
            // which becomes the TXT record.
            ServiceInfo raopServiceInfo = ServiceInfo.create("_raop._tcp.local.", macAddress + "@" + serviceName, port, 0, 0, txtRecords);
            raopReceiver.registerService(raopServiceInfo);


            // publish airplay service
            JmDNS airPlayReceiver = JmDNS.create(address, serviceName + "-jmdns");
            // A second JmDNS instance, created the same way, carries the "_airplay._tcp" record.
            registeredServices.add(airPlayReceiver);
            ServiceInfo airplayServiceInfo = ServiceInfo.create("_airplay._tcp.local.", macAddress + "@" + serviceName, port, 0, 0, airplayProps);
            airPlayReceiver.registerService(airplayServiceInfo);

            // Set only after both registerService calls return without throwing.
            airplayRegistered = true;
            raopRegistered = true;
            // The result is delivered on a new thread, so callbacks do not run on the thread that
            // called run().
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = raopRegistered && airplayRegistered;
                    WXCastLog.d("JmdnsAirplayServer", "notify result " + isSuccess);
                    registerStatus = 0;
                    if (isSuccess) {
                        notifyResult(true, port);
                    } else {
                        notifyResult(false, port);
                        stopService();
                    }
                }
            }).start();
        } catch (Exception e) {
            airplayRegistered = false;
            raopRegistered = false;
            WXCastLog.d("JmdnsAirplayServer", "startService Failed" + e.toString());
            e.printStackTrace();
            notifyResult(false, port);
            stopService();
        }

    }


    public void initNsdManager(Context context) {
        NsdManager nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);

    }


    public void addCallback(ServiceRegisterCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Each instance is closed in its own try, so an IOException on one is logged and the rest
     * still close. The list, both flags and the singleton are then cleared.
     */
    public void stopService() {
        try {
            for (JmDNS registeredService : registeredServices) {
                try {
                    registeredService.close();
                    WXCastLog.i("JmdnsAirplayServer", "Unregistered all services on " + registeredService.getName());
                } catch (IOException e) {
                    WXCastLog.e("JmdnsAirplayServer", "Level.WARNING Failed to unregister some services " + Log.getStackTraceString(e));
                }
            }
            registeredServices.clear();
            raopRegistered = false;
            airplayRegistered = false;
            // Callbacks held by this instance are dropped along with it, and the port returns to
            // 5001 on the next getInstance.
            instance = null;
        } catch (Exception e) {
            WXCastLog.d("JmdnsAirplayServer", "stopService Exception" + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        // Uses the port field, so set it with setPort before executing this.
        startService(port);
    }

    /**
     * Both methods receive the port that startService was given.
     */
    public interface ServiceRegisterCallback {
        void success(int port);

        void fail(int port);
    }
}
