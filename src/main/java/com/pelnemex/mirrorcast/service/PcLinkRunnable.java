/*
 * Sends this device's description to a PC over one short TCP connection and reports the outcome to
 * a LinkListener. run() connects with the given timeout, writes one line built by
 * buildLinkMessage, then reports success. It holds the socket open for a second before closing it.
 * Any exception on the way ends in linkFail instead.
 */
package com.pelnemex.mirrorcast.service;

import android.util.Log;

import com.pelnemex.mirrorcast.CastRequest;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class PcLinkRunnable implements Runnable{

    OutputStream outputStream = null;
    String ip;
    int port;
    int timeout;
    private String deviceName;

    public Socket socket;
    private LinkListener listener;

    public PcLinkRunnable(String ip, int port, int timeout,String deviceModelName){
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
        this.deviceName = deviceModelName;
    }


    /**
     * Takes the shared device description from DeviceInfoUtil and overrides its model with the
     * constructor's name and its connect type with 2. It ends the message with CRLF, so the
     * receiver gets exactly one terminated line.
     */
    private String buildLinkMessage(){
        CastRequest info = DeviceInfoUtil.getDeviceInfo(MirrorCastApplication.getContext());
        info.setDeviceModel(deviceName);
        info.setConnectType(2);
        Log.d("ScanPCLinkPCRunnable","deviceModel:"+info.toString());
        return info.toMessage() + "\r\n";
    }

    public void setLinkListener(LinkListener linkListener){
        this.listener = linkListener;
    }


    @Override
    public void run() {
        // The socket is kept in a public field, so other code can reach the connection while run()
        // is still going.
        socket = new Socket();
        // Cleared only after close succeeds. If the sleep is interrupted, linkFail still runs
        // after the earlier linkSuccess.
        boolean noBack = true;
        try {
            WXCastLog.d("ScanPCLinkPCRunnable","start socket link ip:"+ip+"port:"+port);
            socket.connect(new InetSocketAddress(ip, port), timeout);

            outputStream = socket.getOutputStream();
            // The bytes are encoded as GBK, not the platform default, so the receiver must decode
            // with the same charset.
            outputStream.write(buildLinkMessage().getBytes("gbk"));
            if (listener!=null){
                listener.linkSuccess();
            }
            Thread.sleep(1000);
            socket.close();
            noBack = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            WXCastLog.e("ScanPCLinkPCRunnable","IpLinkRunnable run error e:"+e.toString());
        } catch (SocketTimeoutException e2){
            WXCastLog.e("ScanPCLinkPCRunnable","IpLinkRunnable run error e:"+e2.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            WXCastLog.d("ScanPCLinkPCRunnable","IpLinkRunnable run ioerror e:"+e.getLocalizedMessage());
        }
        if (noBack){
            if (listener!=null){
                listener.linkFail();
            }
        }

    }

    public interface LinkListener{
        void linkSuccess();
        void linkFail();
    }

}
