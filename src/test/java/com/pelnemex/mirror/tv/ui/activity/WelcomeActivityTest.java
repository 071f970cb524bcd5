package com.pelnemex.mirror.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.DialogFragment;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.mgr.SettingMgr;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;

/**
 * The launcher screen: the privacy dialog of a fresh install, the later starts, the launcher's
 * duplicate starts and the show mode's orientation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        new CommonInitializer().create(RuntimeEnvironment.getApplication()); // as the startup provider does
    }

    @After
    public void tearDown() {
        // SettingMgr keeps its values from one test to the next
        SettingMgr.getInstance().setShowMode(0);
        SettingMgr.getInstance().setFirstOpenApp(true);
    }

    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static DialogFragment policyDialog(WelcomeActivity welcome) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("policy");
    }

    // Disagreeing with the privacy terms of a fresh install ends the app: its screens finish and
    // the process is killed (the JVM's exit is kept from ending the tests).
    @Test
    public void disagreeExits() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
        DialogFragment dialog = policyDialog(welcome);
        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit");
                }
            }
        });
        try {
            dialog.requireDialog().findViewById(R.id.tv_disagree).performClick();
        } finally {
            System.setSecurityManager(keep);
        }
        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // Once the terms are agreed to, a start shows no dialog and goes home after a second.
    @Test
    public void laterStartGoesHomeAfterASecond() {
        SettingMgr.getInstance().setFirstOpenApp(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
        assertNull(policyDialog(welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(welcome).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    // A launcher start that lands in a task with screens of its own finishes at once; a start
    // without an action there goes on as a start.
    @Test
    public void duplicateLauncherStartFinishes() {
        ActivityController<WelcomeActivity> duplicate = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent());
        shadowOf(duplicate.get()).setIsTaskRoot(false);
        assertTrue(duplicate.create().get().isFinishing());

        ActivityController<WelcomeActivity> noAction = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent().addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(noAction.get()).setIsTaskRoot(false);
        assertFalse(noAction.create().get().isFinishing());
    }

    // Show mode 1 locks the screens to portrait with their portrait layouts; another mode to
    // landscape with the landscape ones.
    @Test
    public void showModeChoosesOrientationAndLayout() {
        SettingMgr.getInstance().setShowMode(1);
        WelcomeActivity portrait = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
        assertNotNull(portrait.findViewById(R.id.portrait_frame));

        SettingMgr.getInstance().setShowMode(2);
        WelcomeActivity landscape = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        assertNull(landscape.findViewById(R.id.portrait_frame));
    }
}
