/*
 * Starts and stops one embedded Jetty server held in a static field, with three servlets mounted
 * on a root context. start() does nothing while the server is running. On success it records the
 * bound port and a server description in public statics; on any failure it logs and calls stop(),
 * so a later start() can retry. stop() always nulls the server, even when Jetty's stop throws, and
 * both methods are synchronized on the class.
 */
package com.pelnemex.mirrorcast.screencast.jetty;

import com.pelnemex.mirrorcast.manager.SettingManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ClientSessionRegistry;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * 投屏 websocket 服务：/channel.do 通道，/camera.do 镜像视频，/mirrorVoice.do 音频。
 */
public class MirrorWebService {
    private static final String TAG = "MirrorWebService";

    public static String serverInfo;
    public static String port;
    private static Server server;

    public static synchronized void start(int listenPort) {
        if (isStarted()) {
            return;
        }
        try {
            server = new Server();
            SelectChannelConnector connector = new SelectChannelConnector();
            // A null host makes the connector bind to all interfaces.
            connector.setHost(SettingManager.getInstance().getHostAddress());
            // With port 0 the system picks a free port, which is why the bound port is read back
            // after start.
            connector.setPort(listenPort);
            server.addConnector(connector);

            ServletContextHandler context = new ServletContextHandler();
            context.setContextPath("/");
            context.addServlet(new ServletHolder(new ChannelSocketServlet()), "/channel.do");
            context.addServlet(new ServletHolder(new MirrorSocketServlet()), "/camera.do");
            context.addServlet(new ServletHolder(new ClientSessionRegistry()), "/mirrorVoice.do");
            server.setHandler(context);
            server.start();
            // The local port is only meaningful once the server has started.
            port = String.valueOf(connector.getLocalPort());
            serverInfo = "Jetty/" + Server.getVersion();
            WXCastLog.d(TAG, "started on port " + port);
        } catch (Exception e) {
            WXCastLog.e(e, "MirrorWebService start fail");
            // Clears the half-built server so isStarted() reports false and the next start() tries
            // again.
            stop();
        }
    }

    public static synchronized void stop() {
        try {
            if (server != null) {
                server.stop();
            }
        } catch (Exception e) {
            WXCastLog.e(e, "MirrorWebService stop fail");
        }
        server = null;
    }

    public static boolean isStarted() {
        return server != null && server.isStarted();
    }
}
