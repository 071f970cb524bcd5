/*
 * Drives the mirror settings page inside a real SettingActivity under Robolectric and checks that
 * each row click changes the stored setting, the receivers' decode and portrait flags and the
 * row's own text. setUp writes known starting values into SettingMgr and subscribes this test to
 * EventBus so rename events land in renames. It then opens the page from the settings list and
 * keeps the fragment in page. Every click runs the main looper a little past the asked delay
 * through idle, so posted and timed work has run before the asserts. tearDown unsubscribes first
 * and then presses the page's reset.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.amcastreceiver.manager.SettingManager;
import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.eventbus.StringEvent;
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher;
import com.pelnemex.mirror.tv.mgr.MirrorManager;
import com.pelnemex.mirror.tv.mgr.SettingMgr;
import com.pelnemex.mirror.tv.ui.activity.HomeActivity;
import com.pelnemex.mirror.tv.ui.activity.SettingActivity;
import com.pelnemex.mirrorideahub.tv.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The mirror settings page as the settings list opens it, from the app's first settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MirrorSettingsFragmentTest {
    /**
     * Values of the StringEvents posted while this test is registered; the rename and reset tests
     * compare it to the exact list of names expected.
     */
    private final List<String> renames = new ArrayList<>();
    private SettingActivity activity;
    /**
     * The fragment in R.id.rl_fragment; click and row read its view, so it must be looked up again
     * whenever the page is reopened.
     */
    private Fragment page;

    /**
     * Called by EventBus for each StringEvent posted between register in setUp and unregister in
     * tearDown.
     */
    @Subscribe
    public void onStringEvent(StringEvent event) {
        renames.add(event.getValue());
    }

    @Before
    public void setUp() {
        new CommonInitializer().create(RuntimeEnvironment.getApplication()); // as the startup provider does
        // The AMCast receiver, as the app starts it once the privacy terms are agreed to
        MirrorManager.getInstance().initAmcast(RuntimeEnvironment.getApplication(), "TV");
        // These values are set before the activity is built, so the page opens on the states the
        // tests start from: resolution 0 shows Standard, mirror mode 1 shows Hardware decode, show
        // mode 0, and the name Build.MODEL.
        SettingMgr.getInstance().setResolution(0);
        SettingMgr.getInstance().setMirrorMode(1);
        SettingMgr.getInstance().setShowMode(0);
        SettingMgr.getInstance().setDeviceName(Build.MODEL);
        // Registered before the page opens, so renames would also catch an event posted on
        // opening; emptyNameIsRejected expects it empty, so opening posts none.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings list's entry for this page; idle(0) lets the fragment transaction commit
        // before the fragment is looked up.
        activity.findViewById(R.id.ll_setting).performClick();
        idle(0);
        page = activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
    }

    @After
    public void tearDown() {
        // Unregistered before the reset below, so the rename event that reset posts reaches no
        // test's list.
        EventBus.getDefault().unregister(this);
        click(R.id.rl_reset); // the page's reset puts the settings back for the tests after this one
    }

    @Test
    public void resolutionToggles() {
        // Two clicks take resolution 0 to 1 and back to 0, the label going Standard, High,
        // Standard.
        assertEquals("Resolution|Standard", row(R.id.rl_ap_dpi));
        click(R.id.rl_ap_dpi);
        assertEquals(1, SettingMgr.getInstance().getResolution());
        assertEquals("Resolution|High", row(R.id.rl_ap_dpi));
        click(R.id.rl_ap_dpi);
        assertEquals(0, SettingMgr.getInstance().getResolution());
    }

    // Mode 0 is soft decode, in the AirPlay and AMCast receivers alike.
    @Test
    public void mirrorModeTogglesSoftDecode() {
        // The row starts on mode 1; one click turns soft decode on in both receivers and a second
        // click turns it off again.
        assertEquals("Mirror mode|Hardware decode", row(R.id.rl_mirror_mode));
        click(R.id.rl_mirror_mode);
        assertEquals(0, SettingMgr.getInstance().getMirrorMode());
        assertTrue(AirPlayManager.getInstance().isSoftDecode());
        assertTrue(SettingManager.getInstance().isSoftDecodeEnabled());
        assertEquals("Mirror mode|Soft decode", row(R.id.rl_mirror_mode));
        click(R.id.rl_mirror_mode);
        assertEquals(1, SettingMgr.getInstance().getMirrorMode());
        assertFalse(AirPlayManager.getInstance().isSoftDecode());
        assertFalse(SettingManager.getInstance().isSoftDecodeEnabled());
    }

    // The next show mode streams portrait to AirPlay and opens home again in it, also when the
    // user has left the page and come back meanwhile.
    @Test
    public void orientationTurnsAndGoesHome() {
        click(R.id.rl_orientation);
        assertEquals(1, SettingMgr.getInstance().getShowMode());
        assertTrue(AirPlayManager.getInstance().isPortrait());
        assertEquals("Orientation|Portrait", row(R.id.rl_orientation));
        // Back leaves the page and the entry reopens it, so a new fragment must be fetched before
        // waiting.
        activity.onBackPressed();
        idle(0);
        activity.findViewById(R.id.ll_setting).performClick();
        idle(0);
        page = activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
        // Runs the looper for 550 ms; by then the page has started HomeActivity and is finishing
        // the settings activity, though it was reopened in between.
        idle(500);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameReachesTheScreenAndTheReceivers() {
        EditText name = openNameDialog();
        // The dialog comes up filled with the stored name, Build.MODEL from setUp.
        assertEquals(Build.MODEL, name.getText().toString());
        name.setText("Living room");
        dialog().getView().findViewById(R.id.tv_ok).performClick();
        idle(0);
        assertEquals("Living room", SettingMgr.getInstance().getDeviceName());
        assertEquals("Living room", ((TextView) page.getView().findViewById(R.id.tv_device_name)).getText().toString());
        // Exactly one rename event is posted, carrying the new name.
        assertEquals(List.of("Living room"), renames);
    }

    @Test
    public void emptyNameIsRejected() {
        // An empty name pressed OK leaves the stored name as it was and posts no event.
        openNameDialog().setText("");
        dialog().getView().findViewById(R.id.tv_ok).performClick();
        idle(0);
        assertEquals(Build.MODEL, SettingMgr.getInstance().getDeviceName());
        assertTrue(renames.isEmpty());
    }

    // Reset brings back the defaults the code gives on this TV (no portrait feature, the
    // default channel), tells so for 2 s and stays on the page in a landscape mode.
    @Test
    public void resetRestoresTheDefaults() {
        // Non-default values, some set directly and some through the rows, so reset has something
        // to undo in each field; portrait is set through AirplayDispatcher and checked afterwards
        // through AirPlayManager.
        SettingMgr.getInstance().setDeviceName("Living room");
        SettingMgr.getInstance().setShowMode(2);
        AirplayDispatcher.getInstance().setPortrait(true);
        click(R.id.rl_ap_dpi);
        click(R.id.rl_mirror_mode);

        click(R.id.rl_reset);
        // Resolution 0, mirror mode 1 and show mode 0: the same values setUp writes.
        assertEquals(List.of(0, 1, 0), List.of(SettingMgr.getInstance().getResolution(),
                SettingMgr.getInstance().getMirrorMode(), SettingMgr.getInstance().getShowMode()));
        assertFalse(AirPlayManager.getInstance().isSoftDecode());
        assertFalse(SettingManager.getInstance().isSoftDecodeEnabled());
        assertFalse(AirPlayManager.getInstance().isPortrait());
        assertEquals(Build.MODEL, SettingMgr.getInstance().getDeviceName());
        // Reset posts a single rename event back to Build.MODEL.
        assertEquals(List.of(Build.MODEL), renames);
        assertEquals("Resolution|Standard", row(R.id.rl_ap_dpi));
        View hint = page.getView().findViewById(R.id.ll_reset_success);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // idle(2000) runs 2050 ms, just past the hint's two seconds.
        idle(2000);
        assertEquals(View.GONE, hint.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Clicking the name row shows the dialog; the field is read from the dialog fragment's own
     * view.
     */
    private EditText openNameDialog() {
        click(R.id.rl_device_name);
        return dialog().getView().findViewById(R.id.et_device_name);
    }

    private DialogFragment dialog() {
        // The dialog lives in the page's child fragment manager under the tag "deviceNameDialog".
        return (DialogFragment) page.getChildFragmentManager().findFragmentByTag("deviceNameDialog");
    }

    /**
     * Looks the view up in the present page, so page must be current; idle(0) then runs 50 ms of
     * posted work.
     */
    private void click(int id) {
        page.getView().findViewById(id).performClick();
        idle(0);
    }

    /**
     * The extra 50 ms means idle(0) still runs pending posts, and a timed step of exactly millis
     * is passed with margin.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 50));
    }

    /** The visible texts of a row, joined by '|'. */
    private String row(int id) {
        // Only direct children are read; texts nested deeper in the row are not part of the
        // result.
        ViewGroup row = page.getView().findViewById(id);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            // Hidden or empty TextViews are skipped, so a row with a title and one value reads
            // e.g. "Resolution|Standard".
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && ((TextView) child).length() > 0) {
                // The separator goes only between texts, never before the first.
                texts.append(texts.length() > 0 ? "|" : "").append(((TextView) child).getText());
            }
        }
        return texts.toString();
    }
}
