/*
 * Checks that ActionStatistics.start sends the run stored in its preferences to a local support
 * server, which appends it to statistics.jsonl, and that stop stores the length of the current
 * run.
 */
package com.melvovan.client.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.melvovan.client.facade.SupportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActionStatisticsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("support.base.url");
    }

    @Test
    public void startUploadsThePreviousRunAndStopSavesThisOne() throws Exception {
        File store = tmp.newFolder("store");
        SupportServer server = new SupportServer(tmp.newFolder("releases"), store, 0);
        server.start();
        System.setProperty("support.base.url", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE);
        // Seeds a previous run that began at 1000 and lasted 5000, so the uploaded record must end
        // at 1000 + 5000 = 6000.
        prefs.edit().putLong("StartTimeTempCache", 1000).putLong("RunTimeTempCache", 5000).commit();

        ActionStatistics.start(context);
        File statistics = new File(store, "statistics.jsonl");
        // The upload is asynchronous, so the test polls every 50 ms, at most 100 times (5 s),
        // until the store file has content.
        for (int i = 0; i < 100 && statistics.length() == 0; i++) {
            Thread.sleep(50);
        }
        JSONObject run = new JSONObject(new String(Files.readAllBytes(statistics.toPath()), StandardCharsets.UTF_8).trim());
        assertEquals(1000, run.getLong("start_time"));
        assertEquals(6000, run.getLong("end_time"));
        // start replaces the stored start time with the current time.
        assertTrue(prefs.getLong("StartTimeTempCache", 0) > 1000);

        // Lets some time pass so that the run stop measures is longer than zero.
        Thread.sleep(20);
        ActionStatistics.stop(context);
        assertTrue(prefs.getLong("RunTimeTempCache", 0) > 0);
        server.stop();
    }
}
