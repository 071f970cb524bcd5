/*
 * Robolectric tests that open the settings screen at TV size and walk its three rows in turn. Each
 * click puts that row's page into the fragment container and hides the list; back removes the page
 * and brings the list back, and back from the list finishes the screen. The common setup runs
 * before each test, and the network-check manager's check is stopped after each, so that
 * singleton's work does not run on into the next test.
 */
package com.pelnemex.mirror.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.mgr.NetEnvCheckMgr;
import com.pelnemex.mirror.tv.ui.fragment.AboutFragment;
import com.pelnemex.mirror.tv.ui.fragment.MirrorSettingsFragment;
import com.pelnemex.mirror.tv.ui.fragment.NetFragment;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The qualifiers fix a 1920x1080 dp landscape screen at mdpi density, so the TV's landscape
 * layouts are the ones inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SettingActivityTest {

    @Before
    public void setUp() {
        // This runs before the activity is built in the test, so the base setup is in place when
        // the screen is created.
        new CommonInitializer().create(RuntimeEnvironment.getApplication()); // as the startup provider does
    }

    @After
    public void tearDown() {
        // Called even if the test failed partway, so a check started by opening the network page
        // is not left running.
        NetEnvCheckMgr.getInstance().stopCheck();
    }

    // Each row opens its page over the list; back with a page open closes it and shows the list
    // again, and back from the list leaves the screen.
    @Test
    public void backWithAPageOpenShowsTheList() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View list = activity.findViewById(R.id.rl_setting_content);
        // Focus starts on the first row, so a remote's first select lands on the cast check.
        assertEquals(R.id.ll_cast_check, activity.getWindow().getDecorView().findFocus().getId());

        // The two arrays are parallel: clicking rows[i] must open a page of type pages[i], so
        // their order has to match.
        int[] rows = {R.id.ll_cast_check, R.id.ll_setting, R.id.ll_about};
        Class<?>[] pages = {NetFragment.class, MirrorSettingsFragment.class, AboutFragment.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Fragment transactions are committed through the main looper, so it is idled before
            // the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
            assertTrue(pages[i].isInstance(page));
            assertEquals(View.GONE, list.getVisibility());

            // The page is popped on each pass, so every row is clicked from the list and never
            // from another page.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment));
            assertEquals(View.VISIBLE, list.getVisibility());
            assertFalse(activity.isFinishing());
        }
        // No page is open now, so this back press finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
