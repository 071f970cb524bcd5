/*
 * Robolectric tests for the about page, reached as a user reaches it: the settings screen is built
 * and its about row clicked. Before that, a SupportServer is started on two temporary folders, its
 * base address goes into the "support.base.url" property, and the common setup and business agent
 * are initialised. Each test clicks a row of the page and checks what follows: dialogs found by
 * tag in the page's child fragment manager, toasts, the update dialog, or the feedback files the
 * server saved. The waits step the main looper while real time passes, so work on background
 * threads and the server can finish.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvovan.client.ClientIds;
import com.melvovan.client.facade.SupportServer;
import com.melvovan.update.UpdateDialog;
import com.pelnemex.common.CommonInitializer;
import com.pelnemex.common.business.BusinessAgent;
import com.pelnemex.common.business.utils.BusinessUtils;
import com.pelnemex.mirror.tv.ui.activity.SettingActivity;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

/**
 * The about page as the settings list opens it, after the privacy terms are agreed to; the
 * support server is its stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AboutFragmentTest {
    /**
     * Gives each test fresh folders and deletes them afterwards, so saved feedback always starts
     * again at number 1.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private SupportServer server;
    /**
     * The server reads release files from here; a file named "99.0.apk" is reported as version
     * 99.0.
     */
    private File releases;
    /**
     * The server saves uploads here, under feedbacks/<number>.
     */
    private File store;
    private Fragment page;

    @Before
    public void setUp() throws Exception {
        releases = tmp.newFolder("releases");
        store = tmp.newFolder("store");
        server = new SupportServer(releases, store, 0);
        server.start();
        // Set before the common setup and agent start below, so whatever they read from this
        // property sees the running server.
        System.setProperty("support.base.url", server.getBaseUrl());
        new CommonInitializer().create(app); // as the startup provider does
        BusinessAgent.getInstance().init(); // as agreeing to the privacy terms does
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_about).performClick();
        // The click commits the about page through the main looper, so the looper is idled before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that no test sees an address left over from another one.
        System.clearProperty("support.base.url");
    }

    // Outside zh_CN, contact gives the address to write to.
    @Test
    public void productAndContactOpenTheirDialogs() {
        click(R.id.rl_product);
        View about = dialogView("aboutUsFragmentDialog");
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // The contact dialog's tag depends on the locale; the default one here is not zh_CN, so
        // the email form is shown.
        click(R.id.rl_contact_us);
        View contact = dialogView("contactUsSmsFragmentDialog");
        assertEquals("logs@feedback.example", ((TextView) contact.findViewById(R.id.tv_contact_email)).getText().toString());
    }

    @Test
    public void contactInChinaGivesACodeToScan() {
        // The locale matters only when the click is handled, so it is set just for the click and
        // restored in finally even if the click throws.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            click(R.id.rl_contact_us);
        } finally {
            Locale.setDefault(before);
        }
        ImageView code = dialogView("contactUsFragmentDialog").findViewById(R.id.iv_contact_qr);
        // A non-null bitmap shows that a code image was actually drawn into the view.
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    @Test
    public void updateCheckWithoutNetworkSaysSo() {
        // With no active network the check stops at once: only the toast shows and no dialog
        // opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.rl_check_update);
        assertEquals(app.getString(R.string.current_no_net), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateCheckShowsTheServersNewerVersion() throws Exception {
        // One byte is enough, since only the file's name gives the version.
        Files.write(new File(releases, "99.0.apk").toPath(), new byte[1]);
        click(R.id.rl_check_update);
        // The toast shows as soon as the click is handled; the server's answer comes later, so the
        // dialog is awaited.
        assertEquals(app.getString(R.string.update_checking), ShadowToast.getTextOfLatestToast());
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(ClientIds.tv_title);
        assertTrue(title.getText().toString().endsWith("(v99.0)"));
    }

    // The app's log goes to the support server as a zip, with the TV's details; the tip tells
    // of it for 2 s.
    @Test
    public void sendLogReachesTheSupportServer() throws Exception {
        View tip = page.getView().findViewById(R.id.ll_feedback_result);
        TextView tipText = page.getView().findViewById(R.id.tv_feedback_tip);

        click(R.id.rl_send_log);
        await(() -> app.getString(R.string.key_feedbackSuccess).contentEquals(tipText.getText()));
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The store is fresh for each test, so this upload is the server's first, saved as
        // feedback 1.
        File saved = new File(store, "feedbacks/1");
        Properties fields = new Properties();
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(saved, "fields.properties")), StandardCharsets.UTF_8)) {
            fields.load(r);
        }
        // The contact sent is the same address the contact dialog shows outside zh_CN.
        assertEquals("logs@feedback.example", fields.getProperty("contact"));
        assertTrue(fields.getProperty("description").startsWith("User submit: Brand "));
        StringBuilder zipped = new StringBuilder();
        // The uploaded zip is saved under the same name as the file in the app's export folder,
        // taken here as that folder's first entry.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(saved, new File(BusinessUtils.exportDir).list()[0])))) {
            while (zip.getNextEntry() != null) {
                zipped.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // A line logged by the settings screen must be among the zipped contents, which shows that
        // the app's own log was collected.
        assertTrue(zipped.toString().contains(" I/SettingActivity: isLand"));

        // 2100 ms is just past the tip's 2 s, so its hiding has run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, tip.getVisibility());
    }

    /**
     * The page adds its dialogs to its own child fragment manager, so they are looked up there by
     * tag.
     */
    private View dialogView(String tag) {
        return page.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The looper is idled after each click, so transactions and posted work from the click have
     * already run when the test checks.
     */
    private void click(int id) {
        page.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for up to about 10 s, until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s. Each round moves the looper's clock and also
        // sleeps for real, so server and upload threads can make progress between checks.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
