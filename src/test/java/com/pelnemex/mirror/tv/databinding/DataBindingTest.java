/*
 * Checks under Robolectric, on a 1920x1080 landscape mdpi configuration, that inflating the app's
 * layouts through DataBindingUtil returns the expected binding classes with their view fields,
 * nested bindings for included layouts, and variables wired up. setUp initializes the common
 * module and builds a plain Activity whose inflater every test uses. Each test inflates with no
 * parent and does not attach, so the tests read only the binding's fields and the views' own
 * state.
 */
package com.pelnemex.mirror.tv.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.viewmodel.livedata.NetCheckState;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * DataBindingUtil reaches the app's mapper, which picks the binding class by the inflated root's
 * tag and maps the layout's views, included layouts and variables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DataBindingTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the common module is initialized
        // again before every test rather than once.
        new CommonInitializer().create(RuntimeEnvironment.getApplication()); // as the startup provider does
        // setup() takes the activity through create, start and resume, so its inflater resolves
        // resources for the configured qualifiers.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void activityLayoutWithIncludes() {
        ActivityHomeBinding home = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.activity_home, null, false);
        // The exact runtime class is compared, so a different binding chosen for this
        // configuration fails here.
        assertEquals(ActivityHomeBinding.class, home.getClass());
        // llNoDevice and llNoNetwork are nested bindings of included layouts; reaching a view
        // inside them proves the include was mapped, not just the root.
        assertNotNull(home.llNoDevice.tvHint2);
        assertNotNull(home.llNoNetwork.llNoNetwork);
        assertEquals(R.id.rl_refresh, home.rlRefresh.getId());
        assertEquals(R.id.float_tips, home.floatTips.getId());
    }

    @Test
    public void portraitLayout() {
        ActivityWelcomPortraitBinding welcome = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.activity_welcom_portrait, null, false);
        assertEquals(R.id.tv_welcome, welcome.tvWelcome.getId());
        // contains rather than equals, so the assertion holds when the view's text adds more
        // around the string.
        assertTrue(welcome.tvWelcome.getText().toString().contains(activity.getString(R.string.key_welcomeBig)));

        ActivityMainPortraitBinding panel = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.activity_main_portrait, null, false);
        assertEquals(R.id.rl_toolbar, panel.rlToolbar.getId());
    }

    @Test
    public void variableChangesTheViews() {
        FragmentNetPortraitBinding net = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fragment_net_portrait, null, false);
        // The variable is declared as FragmentNetPortraitBinding, but under this configuration the
        // mapper returns a NetCheckBinding; the assertion pins that pairing.
        assertEquals(NetCheckBinding.class, net.getClass());
        NetCheckState state = new NetCheckState();
        state.setProgress(45);
        net.setNetCheckState(state);
        // Applies the binding expressions at once; without it the text changes only on a later
        // frame, which this test never runs.
        net.executePendingBindings();
        assertEquals(activity.getString(R.string.setting_net_check_result_checking), net.tvCheckStatus.getText().toString());

        state.setStatus(2);
        // The same instance is set again so the binding re-evaluates its expressions after
        // setStatus(2), which then yields the finish text.
        net.setNetCheckState(state);
        net.executePendingBindings();
        assertEquals(activity.getString(R.string.setting_net_check_result_finish), net.tvCheckStatus.getText().toString());
    }
}
