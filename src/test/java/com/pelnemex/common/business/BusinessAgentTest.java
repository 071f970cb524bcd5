/*
 * Starts the business agent as the app does and checks that the filter flag alone decides whether
 * reporting begins: with the filter on no run start time is recorded, with it off one is, and the
 * configured channel reaches the tracking library's AppConfig. Setup runs in order: common
 * initializer, API config, agent, then tracking and attribution settings.
 */
package com.pelnemex.common.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvovan.client.logic.ActionStatistics;
import com.pelnemex.common.CommonInitializer;
import com.pelnemex.common.business.api.ApiConfig;
import com.pelnemex.common.business.builder.AttributionParams;
import com.pelnemex.common.business.builder.TrackingConfigBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessAgentTest {

    @After
    public void tearDown() {
        System.clearProperty("support.base.url");
    }

    // As GlobalApplication starts it: a filtered channel waits for the privacy consent, the
    // others start reporting and attribution (which ends in the run statistics) at once.
    @Test
    public void startsReportingAndAttributionUnlessFiltered() {
        // Points the support service at a loopback address; tearDown clears the property for other
        // tests.
        System.setProperty("support.base.url", "http://127.0.0.1:9/support");
        Application app = RuntimeEnvironment.getApplication();
        new CommonInitializer().create(app);
        ApiConfig.init(app);
        BusinessAgent agent = BusinessAgent.getInstance();
        agent.init(app);
        agent.setTrackingConfig(new TrackingConfigBuilder().setAppKey("277").setChannel("Mirror TV").setNotificationIcon(7));
        agent.setAttribution(new AttributionParams().setAppKey("277"), null);

        agent.setFilterApp(true);
        assertEquals(0, ActionStatistics.getStartTime(app));

        agent.setFilterApp(false);
        assertTrue(ActionStatistics.getStartTime(app) > 0);
        assertEquals("Mirror TV", com.melvovan.AppConfig.getInstance().getChannel());
        // Stops the statistics that the unfiltered start began.
        ActionStatistics.stop(app);
    }
}
