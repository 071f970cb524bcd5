/*
 * Runs a network environment check as a fixed sequence of steps on a background thread, writing
 * each result and a rising progress value (0, 15, 30, 45, 70, 90, 95, 100) into the NetCheckState
 * held by a MirrorViewModel and posting it after each change. The steps cover connectivity, screen
 * size, device model, MAC and IP address, average ping to the host ending in .1 of the device
 * address, the web service port, and whether three casting services run. startCheck lets only one
 * check start at a time through the checking flag; stopCheck clears that flag and resetCheckState
 * clears the shown results.
 */
package com.pelnemex.mirror.tv.mgr;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.pelnemex.airplayreceiver.service.AirPlayNDSService;
import com.pelnemex.airplayreceiver.utils.AirplayUtils;
import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.common.business.api.ScreenInfo;
import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.common.network.IpAddressUtil;
import com.pelnemex.dlnasdk.manager.DlnaManager;
import com.pelnemex.mirror.tv.viewmodel.MirrorViewModel;
import com.pelnemex.mirror.tv.viewmodel.livedata.NetCheckState;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NetEnvCheckMgr {
    /**
     * Used both as the log tag and as the key handed to ThreadPool.get.
     */
    private String TAG = "NetEnvCheckMgr";

    private boolean checking = false;
    /**
     * Counts the starts, so a stopped check that runs on does not release the flag of the start
     * queued after it.
     */
    private volatile int starts;

    private int getAvgPing(String currentHostAddress, int times) {
        int index = currentHostAddress == null ? -1 : currentHostAddress.lastIndexOf(".");
        if (index == -1) {
            return -1;
        }
        currentHostAddress = currentHostAddress.substring(0, index + 1) + "1";
        String command = "/system/bin/ping -c " + times + " " + currentHostAddress;// ping 网关
        Process process;
        String line;
        BufferedReader in = null;
        int avgPing = -1;
        try {
            process = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = in.readLine()) != null) {
                if (line.contains("avg")) {
                    // The search starts at index 20 to pass the slashes in the labels: for a line
                    // like "rtt min/avg/max/mdev = 1.234/5.678/9.100/0.500 ms", it finds the slash
                    // after 1.234, and the text up to the next dot gives 5, the whole milliseconds
                    // of the average.
                    int slash = line.indexOf("/", 20);
                    int dot = line.indexOf(".", slash);
                    AppLogger.log(TAG, "延迟:" + line.substring(slash + 1, dot));
                    // Only the integer part is kept. A later matching line overwrites it, and a
                    // parse failure leaves the value held before it.
                    avgPing = Integer.valueOf(line.substring(slash + 1, dot));
                }
            }
            return avgPing;
        } catch (Exception ex) {
            AppLogger.e(ex, "getAVGPing ex:");
        }
        return avgPing;
    }

    public static NetEnvCheckMgr getInstance() {
        return NetEnvCheckMgr.Holder.INSTANCE;
    }

    private static class Holder {
        public static final NetEnvCheckMgr INSTANCE = new NetEnvCheckMgr();
    }

    /**
     * Returns false when the view model is null or a check is marked running, and true once the
     * task is queued; the results arrive later through the view model's LiveData.
     */
    public synchronized boolean startCheck(final Context context, final MirrorViewModel viewModel) {
        if (viewModel == null) {
            return false;
        }
        if (checking) {
            return false;
        }
        checking = true;
        final int start = ++starts;
        ThreadPool.get(TAG).execute(new Runnable() {
            @Override
            public void run() {
                // A stopCheck between queuing and running makes the task do nothing, since the
                // flag is checked only here.
                if (!checking) {
                    return;
                }
                MutableLiveData<NetCheckState> state = viewModel.getNetCheckState();
                NetCheckState checkState = state.getValue();
                // Without a state object, the flag is released and nothing is posted, so no status
                // or progress changes.
                if (checkState == null) {
                    checking = false;
                    return;
                }
                AppLogger.log(TAG, "start check net environment!");
                //部分状态重置
                checkState.reset();
                checkState.setProgress(0);
                // The same object is changed and posted after every step. postValue delivers only
                // the latest pending value on the main thread, so observers can skip intermediate
                // progress values and read the fields as they stand at delivery.
                state.postValue(checkState);

                //检测互联网
                sleepQuietly(500);
                boolean isConnected = IpAddressUtil.isConnected(context);
                AppLogger.log(TAG, "start setCheckNetState isConnected:" + isConnected);
                // State 1 means a step passed and -1 means it failed; every step below keeps that
                // rule.
                checkState.setCheckNetState(isConnected ? 1 : -1);
                state.postValue(checkState);

                checkState.setProgress(15);
                state.postValue(checkState);


                //屏幕分辨率
                sleepQuietly(1000);
                String resolution = ScreenInfo.getInstance().getWidth() + " * " + ScreenInfo.getInstance().getHeight();
                AppLogger.log(TAG, "start setScreenPix resolution:" + resolution);
                // The screen and device steps are always marked passed; only their text varies,
                // for example "1920 * 1080".
                checkState.setScreenPixState(1);
                checkState.setScreenPix(resolution);
                state.postValue(checkState);
                checkState.setProgress(30);
                state.postValue(checkState);

                //设备信息
                sleepQuietly(1000);
                final String model = Build.MODEL;
                AppLogger.log(TAG, "start setDeviceInfo MODEL:" + model + "MANUFACTURER:" + Build.MANUFACTURER + "BRAND:" + Build.BRAND);
                checkState.setDeviceInfoState(1);
                checkState.setDeviceInfo(model);
                state.postValue(checkState);
                checkState.setProgress(45);
                state.postValue(checkState);

                //mac地址和Ip地址
                sleepQuietly(1000);
                String wifiMac = AirplayUtils.getInstance().getMacAddress();
                final String currentHostAddress = IpAddressUtil.getIpAddress(context);
                String macAndIp = wifiMac + " / " + currentHostAddress;
                int macAndIpState = 1;
                // The step fails if either part is empty, yet both are still shown, joined by " /
                // ".
                if (TextUtils.isEmpty(wifiMac) || TextUtils.isEmpty(currentHostAddress)) {
                    macAndIpState = -1;
                }
                AppLogger.log(TAG, "start setMacAddressAndIp:" + macAndIp);
                checkState.setMacAddressAndIpState(macAndIpState);
                checkState.setMacAddressAndIp(macAndIp);
                state.postValue(checkState);
                checkState.setProgress(70);
                state.postValue(checkState);

                //延时大小
                int avgPing = getAvgPing(currentHostAddress, 10);
                AppLogger.log(TAG, "start setCheckPingState avgPing:" + avgPing);
                // Readings below 10 ms are shown as 10, and anything under 60 ms passes. No reading
                // (-1: no IP or no answer) fails.
                if (avgPing >= 0 && avgPing < 10) {
                    avgPing = 10;
                }
                checkState.setCheckPingState(avgPing >= 0 && avgPing < 60 ? 1 : -1);
                // Traced: a reading of 4 shows "10ms" and passes, 59 passes, 60 or 75 fails, and
                // -1 shows "-1ms" and fails.
                checkState.setPing(avgPing + "ms");
                state.postValue(checkState);
                checkState.setProgress(90);
                state.postValue(checkState);

                //服务接口
                sleepQuietly(500);
                // The port is whatever MirrorWebService.port holds at this moment, and the step is
                // marked passed regardless.
                String port = MirrorWebService.port;
                AppLogger.log(TAG, "start setPort port:" + port);
                checkState.setPortState(1);
                checkState.setPort(port);
                state.postValue(checkState);
                checkState.setProgress(95);
                state.postValue(checkState);

                //投屏服务状态
                sleepQuietly(500);
                boolean mirrorServerStart = MirrorWebService.isStarted();
                boolean isAirplayServerStart = AirPlayNDSService.isStarted();
                boolean isDLNAServerStart = DlnaManager.getInstance().isStarted();
                AppLogger.log(TAG, "start setCheckServerState mirrorSeverStart:" + mirrorServerStart + "isAirplayServerStart:" + isAirplayServerStart + "isDLNAServerStart:" + isDLNAServerStart);
                // Passes only when MirrorWebService, AirPlayNDSService and DlnaManager all report
                // started.
                int serverState = mirrorServerStart && isAirplayServerStart && isDLNAServerStart ? 1 : -1;
                checkState.setCheckServerState(serverState);
                state.postValue(checkState);
                sleepQuietly(500);
                checkState.setProgress(100);
                // Status 2 is set only here, after every step, and the flag is then released for
                // the next start, unless a later start has taken it.
                checkState.setStatus(2);
                state.postValue(checkState);
                if (start == starts) {
                    checking = false;
                }
            }
        });
        // Returns before any step has run; the caller sees results only through the posted state.
        return true;
    }

    /**
     * Clears the shown results and progress without touching the checking flag, so a check still
     * running keeps posting its later steps into the same object.
     */
    public void resetCheckState(MirrorViewModel viewModel) {
        if (viewModel != null) {
            MutableLiveData<NetCheckState> state = viewModel.getNetCheckState();
            NetCheckState checkState = state.getValue();
            if (checkState != null) {
                checkState.reset();
                checkState.setProgress(0);
                state.postValue(checkState);
            }
        }
    }

    /**
     * Only clears the flag: a task already past its first check runs to the end, and a new
     * startCheck may begin while it does.
     */
    public synchronized void stopCheck() {
        checking = false;
    }

    /**
     * An interrupt is swallowed and the step goes on. Catching InterruptedException also clears
     * the thread's interrupt flag, so later sleeps still wait.
     */
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
