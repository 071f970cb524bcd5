package com.pelnemex.mirror.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.mgr.NetEnvCheckMgr;
import com.pelnemex.mirror.tv.ui.activity.SettingActivity;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The network check as the settings list opens it, on this machine's loopback address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class NetFragmentTest {
    private SettingActivity activity;
    private NetFragment page;

    @Before
    public void setUp() {
        System.setProperty("common.ip", "127.0.0.1");
        new CommonInitializer().create(RuntimeEnvironment.getApplication()); // as the startup provider does
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_cast_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = (NetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
    }

    @After
    public void tearDown() {
        NetEnvCheckMgr.getInstance().stopCheck();
        System.clearProperty("common.ip");
    }

    // Each row shows its item's result as the check fills it, and the header its end.
    @Test
    public void checkFillsEachRow() throws Exception {
        assertTrue(row("Network check").startsWith("Network check|Checking|"));
        awaitEnd();
        assertEquals("Network|Normal", row("Network"));
        assertEquals("Resolution|Normal", row("Resolution"));
        assertEquals("Device info|" + Build.MODEL + "|Normal", row("Device info"));
        assertTrue(row("MAC and IP").contains(" / 127.0.0.1|"));
        assertEquals("Gateway speed|-1ms|Error", row("Gateway speed"));
        assertEquals("Ping|-1ms", row("Ping"));
        assertEquals("Services|Error", row("Services"));
    }

    // Hidden, the check stops and its rows go back to checking; shown again, it runs anew.
    @Test
    public void hiddenResetsAndShownRestarts() throws Exception {
        awaitEnd();
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().hide(page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Network check|Checking|0%", row("Network check"));
        assertEquals("Network", row("Network"));

        fm.beginTransaction().show(page).commitNow();
        awaitEnd();
        assertEquals("Network|Normal", row("Network"));
    }

    // Closed and opened again while its check still runs, the page gets a check of its own once
    // the stopped one has run out.
    @Test
    public void reopenedWhileTheLastCheckRunsStillEnds() throws Exception {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_cast_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = (NetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
        awaitEnd();
    }

    /** A check takes about 5 s: runs the main looper for up to 25 s until the header tells its end. */
    private void awaitEnd() throws InterruptedException {
        for (int i = 0; i < 250 && !row("Network check").endsWith("|Check finished|100%"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("Network check|Check finished|100%", row("Network check"));
    }

    /** The visible texts of the row whose title is given, joined by '|'. */
    private String row(String title) {
        ViewGroup row = (ViewGroup) find(page.getView(), title).getParent();
        StringBuilder texts = new StringBuilder(title);
        for (int i = 1; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && ((TextView) child).length() > 0) {
                texts.append('|').append(((TextView) child).getText());
            }
        }
        return texts.toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
