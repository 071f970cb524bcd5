package com.pelnemex.airplayreceiver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplayreceiver.AirplayManager;
import com.pelnemex.airplayreceiver.log.AirplayLog;
import com.pelnemex.airplayreceiver.manager.ExecutorManager;

public class AirPlayNDSService extends Service {
    /**
     * This is set on the first start command and cleared in onDestroy. start waits until it is
     * false.
     */
    private static volatile boolean isStart = false;
    public AirPlayNDSService() {
        new Handler(Looper.getMainLooper()){

        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AirplayLog.d("AirPlayNDSService", "onDestroy");
        isStart = false;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        AirplayLog.d("AirPlayNDSService", "onStartCommand isStart:" + isStart);
        // Repeated start commands during one service lifetime start the NDS service only once.
        if(!isStart){
            isStart = true;
            AirplayDisplay.getInstance().startNDSService();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static boolean isStarted() {
        return isStart;
    }

    /**
     * This runs on the single "StartNDS" thread. It polls every 10 ms until any previous instance
     * has been destroyed, then starts the service. A pending wait holds up every later start
     * call.
     */
    public static void start() {
        AirplayLog.d("AirPlayNDSService", "startNDSService !!");
        ExecutorManager.getNamedExecutor("StartNDS").execute(new Runnable() {
            @Override
            public void run() {
                AirplayLog.d("AirPlayNDSService", "isStart:" + isStart);
                while (isStart) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Intent i = new Intent(AirplayManager.getInstance().getContext(),
                        AirPlayNDSService.class);
                AirplayManager.getInstance().getContext().startService(i);
            }
        });
    }

    /**
     * Stopping leads to onDestroy, which clears isStart and releases a waiting start.
     */
    public static void stopNDSService() {
        Intent i = new Intent(AirplayManager.getInstance().getContext(),
                AirPlayNDSService.class);
        AirplayManager.getInstance().getContext().stopService(i);
    }

}
