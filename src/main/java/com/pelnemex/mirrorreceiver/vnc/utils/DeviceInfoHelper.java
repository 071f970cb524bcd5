/*
 * Builds a discovery DeviceInfo for this receiver. The device id comes from the receiver settings,
 * the manufacturer from Build in lower case, and the name from the receiver config. With a null
 * context it returns after those three fields and leaves IP address and resolution unset.
 */
package com.pelnemex.mirrorreceiver.vnc.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfoHelper {
    public static com.pelnemex.discovery.model.DeviceInfo createDeviceInfo(Context context){
        com.pelnemex.discovery.model.DeviceInfo deviceInfo = new com.pelnemex.discovery.model.DeviceInfo();
        //获取唯一设备码
        String uniqueID = com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager.getInstance().getDeviceId();
        deviceInfo.setDeviceId(uniqueID);

        deviceInfo.setManufacturer(Build.MANUFACTURER.toLowerCase());
        deviceInfo.setDeviceName(com.pelnemex.mirrorreceiver.ReceiverConfig.getInstance().getDeviceName());

        if (context == null) {
            return deviceInfo;
        }
        deviceInfo.setIpAddress(com.pelnemex.common.network.IpAddressUtil.getIpAddress(context));

        //获取屏幕分辨率
        try{
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            // Width and height are cast to float before concatenation, so a 1920x1080 display at
            // density 2.0 yields "1920.0*1080.0-2.0".
            deviceInfo.setResolution((float) dm.widthPixels + "*" + (float) dm.heightPixels + "-" + dm.density);
        }catch (Exception e){
            // A failure reading the display is only printed, and the object is returned without a
            // resolution.
            e.printStackTrace();
        }

        return deviceInfo;
    }
}
