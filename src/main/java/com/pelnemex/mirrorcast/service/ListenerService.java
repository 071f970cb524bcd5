/*
 * Runs a started service that polls the default display's rotation every 500 ms on the
 * ListenerRotate executor. On each change it posts an IndexEvent on EventBus and sends a
 * ScreenRotationChange JSON message through ChannelSocketServlet. It also subscribes to EventBus
 * events and runs cast state events and settings jumps on the main thread through a Handler, which
 * it also hands to MainHandler. Registration with EventBus happens in onCreate and ends in
 * onDestroy, which also clears the running flag that stops polling.
 */
package com.pelnemex.mirrorcast.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.pelnemex.mirrorcast.event.CastStateEvent;
import com.pelnemex.mirrorcast.event.IndexEvent;
import com.pelnemex.mirrorcast.event.JumpEvent;
import com.pelnemex.mirrorcast.event.ToggleEvent;
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.util.MainHandler;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenerService extends Service {

    private static final String TAG = "ListenerService";

    /**
     * Rotation seen at the last poll; seeded in onCreate so the first poll reports only a real
     * change.
     */
    private int lastRotation;
    private Handler mainHandler;

    /**
     * Volatile because polling threads read it while onDestroy and onStartCommand write it.
     */
    private volatile boolean running = true;
    private WindowManager windowManager;

    public ListenerService() {
        // Created in the constructor so it already exists when onCreate passes it to MainHandler.
        mainHandler = new Handler(Looper.getMainLooper()) {
        };
    }

    public static void startListenerService(Context context) {
        WXCastLog.d(TAG, "startListenerService");
        try {
            Intent service = new Intent();
            service.setClass(context, ListenerService.class);
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping the service runs onDestroy, which clears running and ends the polling loop.
     */
    public static void stopListenerService(Context context) {

        WXCastLog.d(TAG, "stopListenerService");
        Intent service = new Intent();
        service.setClass(context, ListenerService.class);
        context.stopService(service);
    }


    /**
     * Events may arrive on the poster's thread, so each one is handled on the main thread.
     */
    @Subscribe
    public void onCastStateEvent(CastStateEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                event.handle();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        MainHandler.setHandler(mainHandler);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        lastRotation = windowManager.getDefaultDisplay().getRotation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        running = false;
    }

    @Subscribe
    public void onJumpEvent(JumpEvent event) {
        // Tries notification listener settings, then sound settings, then the main settings
        // screen, each only if the previous startActivity threw; FLAG_ACTIVITY_NEW_TASK is needed
        // to start an activity from a service.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WXCastLog.d(TAG, "onJumpEvent event");
                try {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    WXCastLog.e(e, "没有该activity");
                    try {
                        Intent intent = new Intent("android.settings.SOUND_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e2) {
                        WXCastLog.e(e2, "没有该activity2");
                        try {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e3) {
                            WXCastLog.e(e3, "没有该activity3");
                            WXCastLog.d(TAG, "连设置跳转都失败的手机！");
                        }
                    }
                }


            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each call submits another polling task to the executor, and each task runs until running
        // is false.
        running = true;
        ExecutorManager.getInstance("ListenerRotate").execute(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    if (lastRotation != rotation) {
                        // 角度变化,记录旋转方向,通知观察者
                        lastRotation = rotation;
                        EventBus.getDefault().post(new IndexEvent(rotation));

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "ScreenRotationChange");
                            jsonObject.put("Rotation", rotation);
                            Log.d(TAG, "jsonObject" + jsonObject.toString());
                            ChannelSocketServlet.sendMessage(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // A rotation is therefore reported within about half a second of the turn.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe
    public void onWifiEvent(final ToggleEvent wifiEvent) {
        ExecutorManager.getInstance("wifiChange").execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
