/*
 * Builds the CastRequest that describes this device to a receiver. It takes the device id,
 * lowercased manufacturer, name, type and server info from shared singletons. With a non-null
 * context it also adds the port and the screen size in dp. With a null context it returns without
 * port or resolution.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.CastRequest;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.manager.SettingManager;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;

public class DeviceInfoUtil {


    public static CastRequest getDeviceInfo(Context context){
        CastRequest deviceInfoModel = new CastRequest();
        deviceInfoModel.setDeviceId(SettingManager.getInstance().getDeviceId());
        deviceInfoModel.setManufacturer(android.os.Build.MANUFACTURER.toLowerCase());
        deviceInfoModel.setDeviceName(MirrorCastApplication.getInstance().getDeviceName());
        deviceInfoModel.setServerInfo(MirrorWebService.serverInfo);
        deviceInfoModel.setDeviceType(MirrorCastApplication.getInstance().getDeviceType());
        if(context == null){
            return deviceInfoModel;
        }
        int port = PortUtil.getPort(context);
        deviceInfoModel.setPort(port);
//添加分辨率 wh
        try {
            // getRealMetrics counts the full display, including system bars. Any failure here only
            // leaves the resolution unset.
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            float realWidth = displayMetrics.widthPixels;
            float realHeight = displayMetrics.heightPixels;
            // The dp values come out as whole numbers. For example, 1080 px at density 3.0 gives
            // round(360000) = 360000, then integer division by 1000 gives 360, which appears as
            // "360.0". The result is a string such as "360.0*780.0".
            float w = Math.round(realWidth / displayMetrics.density * 1000) / 1000;
            float h = Math.round(realHeight / displayMetrics.density * 1000) / 1000;
            deviceInfoModel.setResolution(w+"*"+h);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfoModel;
    }
}
