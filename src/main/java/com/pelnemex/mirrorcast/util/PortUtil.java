/*
 * Port helpers: a bind test that tells whether a port is taken, and the port of the running
 * MirrorWebService.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;

import java.io.IOException;
import java.net.ServerSocket;

public class PortUtil {

    /**
     * 端口能否绑定：绑定失败即为被占用。
     */
    public static boolean isPortInUse(int port) {
        // Try-with-resources closes the socket at once, so false only means the port was free at
        // that moment.
        try (ServerSocket socket = new ServerSocket(port)) {
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * 投屏服务的端口，未启动时为 0。
     */
    public static int getPort(Context context) {
        // Null or empty gives 0; any other value must be numeric, or parseInt throws
        // NumberFormatException.
        return TextUtils.isEmpty(MirrorWebService.port) ? 0 : Integer.parseInt(MirrorWebService.port);
    }
}
