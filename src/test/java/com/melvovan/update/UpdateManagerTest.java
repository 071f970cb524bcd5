/*
 * Drives UpdateManager against a local support server that offers whatever <version>.apk is placed
 * in the releases folder, with an optional <version>.json change log. Each test reads the outcome
 * from Robolectric's dialog, toast, notification and started-activity shadows. A newer version
 * gives an update dialog whose Download saves and installs the apk, and a vanished apk gives a
 * failure toast. The Google Play channel gives a store link, and the installed version gives a
 * newest toast. The static checkUpdate is checked to run at most once in six hours, judged from a
 * stored last-check time.
 */
package com.melvovan.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.melvovan.AppConfig;
import com.melvovan.client.ClientIds;
import com.melvovan.client.data.ProductData;
import com.melvovan.client.facade.SupportServer;
import com.pelnemex.common.storage.PreferenceStore;
import com.pelnemex.mirrorideahub.tv.R;

import com.pelnemex.common.CommonInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File releases;
    private SupportServer server;
    private Activity activity;
    private String installed;

    @Before
    public void setUp() throws Exception {
        releases = tmp.newFolder("releases");
        server = new SupportServer(releases, tmp.newFolder("store"), 0);
        server.start();
        System.setProperty("support.base.url", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        new CommonInitializer().create(app); // starts the base, as the startup provider does at app start
        AppConfig.getInstance().init(app).setupReporting("277");
        // The installed version, so that sameVersionSaysNewest can publish an apk that is not
        // newer.
        installed = ProductData.getInfo().productVersion;
        // A started activity hosts the dialogs and provides the notification service.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // the update notification is cleared, so its receiver goes with this test's application
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(106);
        if (n != null) {
            // Firing the delete intent only queues the broadcast; idling the main looper lets the
            // receiver handle it before the server stops.
            n.deleteIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        System.clearProperty("support.base.url");
        // Set only by newerVersionShowsDialogAndDownloadsApk and cleared here so that later tests
        // do not check receiver export flags.
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    /**
     * Pumps the main looper 100 ms and sleeps 50 ms per round, up to 100 rounds, then asserts, so
     * a condition that never comes true fails the test instead of hanging it.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void newerVersionShowsDialogAndDownloadsApk() throws Exception {
        // as Android 14 does for an app that targets it: a receiver says whether other apps reach it
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // It also leaves the installed version's apk in releases, so the check below must still
        // pick 99.0.
        sameVersionSaysNewest(); // a check that found nothing leaves no receiver behind
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(releases, "99.0.apk").toPath(), apk);
        Files.write(new File(releases, "99.0.json").toPath(),
                "[{\"en\":\"<p>Fixes</p>\"}]".getBytes(StandardCharsets.UTF_8));

        Intent install = null;
        for (int check = 0; check < 2; check++) { // two checks, each followed by Download
            // Reset so that the latest dialog and toast belong to this round and not to the
            // previous one.
            ShadowDialog.reset();
            ShadowToast.reset();
            new UpdateManager(activity).startCheck(false);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(ClientIds.tv_title)).getText().toString().endsWith("(v99.0)"));

            // The yes button starts the download, and the finish toast marks its end.
            dialog.findViewById(ClientIds.tv_yes).performClick();
            String done = activity.getString(R.string.server_update_notify_title_download_finish);
            waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            File saved = new File(AppConfig.getInstance().getDownloadDir(), "upgrade.apk");
            // The apk is stored as upgrade.apk in the download folder, byte for byte as served.
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            // Kept so that the notification's install action below can be compared with it.
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
        }

        // The one notification's intents are immutable, and its install action installs once.
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(106);
        assertTrue(shadowOf(n.contentIntent).isImmutable() && shadowOf(n.deleteIntent).isImmutable());
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedDownloadIsTold() throws Exception {
        File apk = new File(releases, "99.0.apk");
        // A one-byte apk is enough for the check to offer the update.
        Files.write(apk.toPath(), new byte[1]);

        new UpdateManager(activity).startCheck(false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // Removed after the dialog appears but before Download, so the check succeeds and the
        // download fails.
        apk.delete();
        ShadowDialog.getLatestDialog().findViewById(ClientIds.tv_yes).performClick();
        String failed = activity.getString(R.string.server_update_notify_title_download_fail);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void googleChannelOpensTheStoreInstead() throws Exception {
        Files.write(new File(releases, "99.0.apk").toPath(), new byte[1]);
        // The metadata's channel is shared state, so the finally block resets it for later tests.
        com.pelnemex.common.business.api.AppConfig.getMetaData().setChannelName("chn-google-play");
        try {
            new UpdateManager(activity).startCheck(false);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            ShadowDialog.getLatestDialog().findViewById(ClientIds.tv_yes).performClick();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // On this channel, Download opens the store page for the app's own package instead of
            // downloading.
            assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        } finally {
            com.pelnemex.common.business.api.AppConfig.getMetaData().setChannelName("");
        }
    }

    @Test
    public void sameVersionSaysNewest() throws Exception {
        // Only an apk of the installed version is offered, so the check reports the newest toast.
        Files.write(new File(releases, installed + ".apk").toPath(), new byte[1]);

        new UpdateManager(activity).startCheck(false);
        String newest = activity.getString(R.string.server_update_version_newest);
        waitFor(() -> newest.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void automaticCheckRunsAtMostOnceInSixHours() {
        PreferenceStore ps = PreferenceStore.getInstance();
        // One hour is 60 × 60 × 1000 = 3,600,000 ms.
        long hour = 60 * 60 * 1000L;
        long oneHourAgo = System.currentTimeMillis() - hour;
        ps.putLong("base_info", "LAST_CHECK_TIME_KEY", oneHourAgo);
        UpdateManager.checkUpdate(activity);
        // A check one hour ago holds this one off, so the stored time is left as it was.
        assertEquals(oneHourAgo, ps.getLong("base_info", "LAST_CHECK_TIME_KEY", 0L));

        ps.putLong("base_info", "LAST_CHECK_TIME_KEY", System.currentTimeMillis() - 7 * hour);
        UpdateManager.checkUpdate(activity);
        // Seven hours exceeds the six-hour gap, so a check runs and stores a newer time.
        assertTrue(ps.getLong("base_info", "LAST_CHECK_TIME_KEY", 0L) > oneHourAgo);

        // a last check in the future (clock set back) does not hold the check off
        long future = System.currentTimeMillis() + hour;
        ps.putLong("base_info", "LAST_CHECK_TIME_KEY", future);
        UpdateManager.checkUpdate(activity);
        // A stored time ahead of now is replaced by the current time, which is earlier than it.
        assertTrue(ps.getLong("base_info", "LAST_CHECK_TIME_KEY", 0L) < future);
    }
}
