/*
 * Runs NetEnvCheckMgr's network check on a MirrorViewModel with the device IP forced empty through
 * the common.ip property, then reads every result off the NetCheckState held in the view model.
 * The check runs off the test thread, so the test polls the state for up to 100 × 200 ms, about 20
 * s. NetEnvCheckMgr is a singleton, so the finally block stops any running check and clears the
 * property for later tests.
 */
package com.pelnemex.mirror.tv.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.pelnemex.mirror.tv.viewmodel.MirrorViewModel;
import com.pelnemex.mirror.tv.viewmodel.livedata.NetCheckState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetEnvCheckTest {

    // With no IP the MAC/IP and gateway ping items fail, and the check still ends, fills every
    // item and lets the next check start; a reset puts the items back to checking.
    @Test
    public void checkWithoutIpEndsWithItsItemsFilled() throws Exception {
        System.setProperty("common.ip", "");
        Application app = RuntimeEnvironment.getApplication();
        MirrorViewModel viewModel = new MirrorViewModel(app);
        NetCheckState state = new NetCheckState();
        // The manager writes into the state held by the view model's LiveData; setting it first
        // keeps a reference the test can read.
        viewModel.getNetCheckState().setValue(state);
        try {
            assertTrue(NetEnvCheckMgr.getInstance().startCheck(app, viewModel));
            // A second start while a check is running is refused with false.
            assertFalse(NetEnvCheckMgr.getInstance().startCheck(app, viewModel));
            // Polls until check state 2, the finished state the next assertion expects, or until
            // the 100 tries run out.
            for (int i = 0; i < 100 && state.getCheckState() != 2; i++) {
                Thread.sleep(200);
            }
            assertEquals(2, state.getCheckState());
            assertEquals(100, state.getProgress());
            assertEquals(1, state.getNetworkState());
            assertEquals(1, state.getResolutionState());
            assertEquals(Build.MODEL, state.getDeviceInfo());
            assertEquals(-1, state.getWifiState());
            assertEquals(-1, state.getSpeedState());
            // With no IP the ping has no time, and the result reads "-1ms".
            assertEquals("-1ms", state.getPingResult());
            assertEquals(1, state.getPortState());
            assertEquals(-1, state.getContactState());

            NetEnvCheckMgr.getInstance().resetCheckState(viewModel);
            assertEquals(Arrays.asList(0, 0, 0, 0),
                    Arrays.asList(state.getCheckState(), state.getWifiState(), state.getSpeedState(), state.getProgress()));
            // After the reset a new check is accepted again.
            assertTrue(NetEnvCheckMgr.getInstance().startCheck(app, viewModel));
        } finally {
            NetEnvCheckMgr.getInstance().stopCheck();
            System.clearProperty("common.ip");
        }
    }
}
