/*
 * Application entry point that sets up the TV receiver app once per process. onCreate runs
 * initApp, which records the static context and instance, starts the Cast receiver context and
 * tracks activities; initBusiness then configures the business agent. Only for channels that are
 * not filtered does initBusiness go on to initSdks, which starts the mirroring receivers, Bugly
 * crash reporting and Firebase, in that order. The static getters return null until initApp has
 * run, and initBusiness must set AppConfig.channel before initCrashReport reads it.
 */
package com.pelnemex.mirror.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.pelnemex.common.DeviceUtils;
import com.pelnemex.common.HandlerUtil;
import com.pelnemex.common.business.BusinessAgent;
import com.pelnemex.common.business.api.ApiConfig;
import com.pelnemex.common.business.builder.AttributionParams;
import com.pelnemex.common.business.builder.ChainBuilder;
import com.pelnemex.common.business.builder.TrackingConfigBuilder;
import com.pelnemex.common.business.flyer.AttributionCallback;
import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.dlnareceiver.DlnaReceiverManager;
import com.pelnemex.mirror.tv.mgr.ActivityMgr;
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher;
import com.pelnemex.mirror.tv.mgr.MirrorManager;
import com.pelnemex.mirror.tv.mgr.MirrorServerStarter;
import com.pelnemex.mirror.tv.mgr.MirrorServerCore;
import com.pelnemex.mirror.tv.mgr.SettingMgr;
import com.pelnemex.mirror.tv.mirrorreceiver.IntentActService;
import com.pelnemex.mirror.tv.util.AppConfig;
import com.pelnemex.mirror.tv.util.ChannelUtils;
import com.pelnemex.mirrorideahub.tv.R;
import com.pelnemex.mirrorreceiver.ReceiverConfig;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderDisconnectedEventInfo;
import com.google.android.gms.cast.tv.SenderInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

@SuppressLint("StaticFieldLeak")
public class GlobalApplication extends MultiDexApplication {

    /**
     * Set in initApp, so getContext returns null before onCreate has run.
     */
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    /**
     * Set in initApp just before initBusiness, which passes it to ApiConfig.init.
     */
    private static GlobalApplication instance;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes from secondary dex files can be loaded by the time
        // initApp runs.
        MultiDex.install(this);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, whose arguments are NUL-separated; trim removes
     * the trailing NUL characters because they sort below a space. Returns null if the line is
     * absent or any error occurs.
     */
    private static String readProcessName(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Must run after initBusiness has set AppConfig.channel, and is reached only through initSdks.
     */
    private void initCrashReport() {
        final String packageName = appContext.getPackageName();
        final String processName = readProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        // 是否是上报进程
        boolean isUpload = false;
        // Only the main process, whose name equals the package name, uploads crash reports. An
        // unknown name counts as the main process, while a process such as package:service does
        // not upload.
        if (processName == null || processName.equals(packageName)) {
            isUpload = true;
        }
        strategy.setUploadProcess(isUpload);
        // 设置渠道及用户ID
        strategy.setAppChannel(AppConfig.channel);
        // A setting (-Dbugly.server.url=<url>, e.g. on this machine) takes the reports instead of
        // Bugly's own server.
        String serverUrl = System.getProperty("bugly.server.url");
        if (serverUrl != null) {
            CrashReport.setServerUrl(serverUrl);
        }
        CrashReport.initCrashReport(appContext, AppConfig.buglyAppId, false, strategy);
        CrashReport.setUserId(DeviceUtils.getDeviceId(appContext));
    }

    /**
     * Receives the attribution channel but does nothing with it.
     */
    private final AttributionCallback flyerCallback = channel -> {
    };

    /**
     * Builds the chain, tracking and attribution configs first and hands them to BusinessAgent
     * only after agent.init. The channel then decides whether the SDKs start.
     */
    private void initBusiness() {
        ChainBuilder chainBuilder = new ChainBuilder();
        chainBuilder.setLabel("VistaCastBox");

        TrackingConfigBuilder configBuilder = new TrackingConfigBuilder();
        configBuilder.setAppKey("YOUR_APP_KEY");
        configBuilder.setChannel(getString(R.string.apower_mirror));
        configBuilder.setNotificationIcon(R.drawable.ic_logo);
        AttributionParams flyerParams = new AttributionParams();
        flyerParams.setAppKey("YOUR_APP_KEY");

        // ApiConfig must be initialized before getMetaData is read on the next line.
        ApiConfig.init(instance);
        // Stored globally because initCrashReport later reads AppConfig.channel to set the Bugly
        // channel.
        AppConfig.channel = ApiConfig.getMetaData().getChannel();
        // 判断渠道包
        boolean isFilterApp = ChannelUtils.isFilterChannel(getApplicationContext(), AppConfig.channel);

        BusinessAgent agent = BusinessAgent.getInstance();
        agent.init(this);
        agent.setChainBuilder(chainBuilder);
        agent.setDebug(false);
        agent.setTrackingConfig(configBuilder);
        agent.setAttribution(flyerParams, flyerCallback);
        agent.setFilterApp(isFilterApp);
        // A filtered channel build stops here, with no receivers, crash reporting or Firebase
        // started.
        if (!isFilterApp) {
            initSdks();
        }
    }

    /**
     * Called from onCreate. The order inside matters because initBusiness relies on the appContext
     * and instance set at the top.
     */
    public void initApp() {
        appContext = getApplicationContext();
        LeakCanary.install(this);
        instance = this;

        // initInstance must come before every getInstance call, including the ones in the
        // lifecycle callbacks registered below.
        CastReceiverContext.initInstance(this);
        CastReceiverContext.getInstance().registerEventCallback(new CastReceiverContext.EventCallback() {
            @Override
            public void onSenderConnected(SenderInfo senderInfo) {
                AppLogger.log("GlobalApplication", "Sender connected " + senderInfo.getSenderId());
            }

            @Override
            public void onSenderDisconnected(SenderDisconnectedEventInfo senderInfo) {
                AppLogger.log("GlobalApplication", "Sender disconnected " + senderInfo.getSenderInfo().getSenderId());
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            /**
             * Activities started and not yet stopped. The next one starts before the last one
             * stops, so the cast receiver runs from the first start until the app has none.
             */
            private int started;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Paired with removeActivity in onActivityDestroyed, so every created activity is
                // handed to ActivityMgr once and removed once.
                ActivityMgr.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The post-increment compares the old count, so only the step from 0 to 1 starts
                // the receiver.
                if (started++ == 0) {
                    CastReceiverContext.getInstance().start();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Moving from one activity to another takes the count 1, 2, 1, so only stopping
                // the last activity brings it to 0.
                if (--started == 0) {
                    CastReceiverContext.getInstance().stop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityMgr.getInstance().removeActivity(activity);
            }
        });

        // 业务相关API初始化
        initBusiness();
    }

    /**
     * Failures in initModels are logged and swallowed, so crash reporting and Firebase still
     * start.
     */
    public void initSdks() {
        try {
            initModels();
        } catch (Exception e) {
            AppLogger.logError(e, "GlobalApplication initModel ex");
        }

        // 统计日志收集
        initCrashReport();

        // 实例化Firebase
        initFirebase();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initApp();
    }

    /**
     * initializeApp comes first because FirebaseCrashlytics.getInstance needs the default app to
     * exist.
     */
    private void initFirebase() {
        //初始化FireBase 服务
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        //初始化FirebasePerformance
        com.google.firebase.perf.config.ConfigResolver.getInstance().setApplicationContext(this);
        com.google.firebase.perf.application.AppStateMonitor.getInstance().registerActivityLifecycleCallbacks(this);
        com.google.firebase.perf.application.AppStateMonitor.getInstance().registerForAppColdStart(new com.google.firebase.perf.FirebasePerformanceInitializer());
        AppStartTrace.getInstance().registerActivityLifecycleCallbacks(this);
        // The runnable is posted rather than run inline, so it executes after the current call
        // returns, on the handler's thread.
        HandlerUtil.getHandler().post(new AppStartTrace.StartFromBackgroundRunnable(AppStartTrace.getInstance()));

        SessionManager.getInstance().initializeGaugeCollection();
    }

    private void initModels() {
        // Every receiver advertises this one name. For example, a saved name Living Room gives
        // "Pelnemex[Living Room]", the form the rename gives and senders look for.
        String deviceName = "Pelnemex[" + SettingMgr.getInstance().getDeviceName() + "]";

        //注册对AirPlay、DLNA接收服务支持
        MirrorManager.getInstance().initAmcast(this, deviceName);
        // Every manager here receives the same deviceName string.
        DlnaReceiverManager.getInstance().init(this, deviceName);
        AirplayDispatcher.getInstance().init(this, deviceName);
        Intent intent = new Intent(this, IntentActService.class);

        // Receives the same name plus the intent built above, which targets IntentActService.
        MirrorServerCore.getInstance().initMirrorCast(this, deviceName, intent);

        ReceiverConfig.getInstance().init(this, deviceName);
        // ReceiverConfig is enabled before MirrorServerStarter starts. An exception in any step skips
        // the rest, since only initSdks catches it.
        ReceiverConfig.getInstance().setEnabled(true);

        //初始化MirrorServerStarter
        MirrorServerStarter.INSTANCE.start();
    }

}
