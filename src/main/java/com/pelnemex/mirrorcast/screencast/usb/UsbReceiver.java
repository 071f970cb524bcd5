/*
 * Listens for USB attach, detach and USB state broadcasts through one process-wide receiver that
 * register and unregister add to and remove from a Context. Most events are only logged. The one
 * event with an effect is a USB state broadcast that reports a disconnect: if the first mirror
 * socket client has the loopback address, all clients are closed. register must run before any
 * events arrive, and unregister clears the shared instance so that a later register can create and
 * register a new one.
 */
package com.pelnemex.mirrorcast.screencast.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class UsbReceiver extends BroadcastReceiver {

    /**
     * Shared receiver instance. It is non-null while registered through register, so repeated
     * register calls never add a second receiver.
     */
    private static UsbReceiver sInstance;

    public static void register(Context context) {
        try {
            if (sInstance == null) {
                sInstance = new UsbReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                // hidden system action, not exposed by the public SDK
                intentFilter.addAction("android.hardware.usb.action.USB_STATE");

                // The instance is assigned before this call. If registration throws, the error is
                // only logged, sInstance stays set, and later register calls do nothing.
                context.registerReceiver(sInstance, intentFilter);
            }
        } catch (Exception e) {
            WXCastLog.e(e, "UsbReceiver" + "startRegister!");
        }
    }

    public static void unregister(Context context) {
        try {
            if (sInstance != null) {
                context.unregisterReceiver(sInstance);
                // Cleared only after unregisterReceiver succeeds. If that call throws, the
                // instance is kept and the next unregister tries again.
                sInstance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            WXCastLog.e(e, "UsbReceiver" + "stopRegister!");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Logged for any action that carries the extra. It does not change how the switch below
        // handles the action.
        if (intent.hasExtra(UsbManager.EXTRA_PERMISSION_GRANTED)) {
            Log.d("UsbReceiver", "permissionGranted : " + intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        }
        switch (action) {
            case "android.hardware.usb.action.USB_STATE":
                // Each extra of the state broadcast is read as a boolean that defaults to false,
                // so an absent key logs as false.
                boolean connected = intent.getBooleanExtra("connected", false);
                Log.d("UsbReceiver", "connected : " + connected);
                Log.d("UsbReceiver", "configured : " + intent.getBooleanExtra("configured", false));
                Log.d("UsbReceiver", "function_adb : " + intent.getBooleanExtra("adb", false));
                Log.d("UsbReceiver", "function_rndis : " + intent.getBooleanExtra("rndis", false));
                Log.d("UsbReceiver", "function_mtp : " + intent.getBooleanExtra("mtp", false));
                Log.d("UsbReceiver", "usb_function_ptp : " + intent.getBooleanExtra("ptp", false));
                Log.d("UsbReceiver", "function_audio_source : " + intent.getBooleanExtra("audio_source", false));
                Log.d("UsbReceiver", "function_midi : " + intent.getBooleanExtra("midi", false));
                if(!connected) {
                    if (MirrorSocketServlet.getClients().size() > 0) {
                        String clientIp = MirrorSocketServlet.getClients().get(0).getClientIp();
                        WXCastLog.d("UsbReceiver","onReceive mirror link ip:"+clientIp);
                        boolean isLinked = "127.0.0.1".equals(clientIp);
                        if (isLinked) {
                            MirrorSocketServlet.closeClients();
                        }
                    }
                }

                break;
            case UsbManager.ACTION_USB_ACCESSORY_ATTACHED:
            case UsbManager.ACTION_USB_ACCESSORY_DETACHED: {
                // The extra is cast and printed. Attach and detach events change no state.
                Log.d("UsbReceiver", ((UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY)).toString());
                break;
            }
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
            case UsbManager.ACTION_USB_DEVICE_DETACHED: {
                Log.d("UsbReceiver", ((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)).toString());
                break;
            }
            default:
                break;
        }
    }
}
