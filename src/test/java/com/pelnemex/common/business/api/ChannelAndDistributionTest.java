/*
 * Checks how the app picks its channel and distribution type. setUp gives the package an empty
 * manifest metadata bundle and clears the Post_Server preferences; each test then writes metadata,
 * cached preferences or MCC qualifiers and reads the result through ApiConfig, AppMetaData or a
 * fresh DistributionManager.
 */
package com.pelnemex.common.business.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;


import com.pelnemex.common.business.api.domain.AppMetaData;
import com.pelnemex.common.business.api.domain.DistributionManager;
import com.pelnemex.common.business.api.domain.DistributionManager.DistributionType;

import com.pelnemex.common.CommonInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndDistributionTest {
    private Application app;
    private Bundle metaData;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as the startup provider does at start-up (its initializer runs once a process, so called here)
        new CommonInitializer().create(app);
        metaData = new Bundle();
        // Robolectric's package info is patched so values put into this bundle read as the
        // manifest's metadata.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // the app's start has kept the manifest's channel; these start as a fresh install
        app.getSharedPreferences("Post_Server", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private DistributionType detect() {
        // A new manager each time, so only preferences, metadata and qualifiers carry state
        // between calls.
        DistributionManager manager = new DistributionManager();
        manager.detect(app);
        return manager.getType();
    }

    // The start-up path: the app reads its channel as GlobalApplication does, and keeps it.
    @Test
    public void startUpTakesTheBuiltInChannelAndKeepsIt() {
        metaData.putString("channel", "chn-google-tv");
        ApiConfig.init(app);
        assertEquals("chn-google-tv", ApiConfig.getMetaData().getChannel());
        // The built-in "chn-google-tv" channel gives GOOGLEPLAY.
        assertEquals(DistributionType.GOOGLEPLAY, ApiConfig.getDistribution().getType());

        // a channel set later (attribution) wins over the built-in one at the next start
        ApiConfig.getMetaData().setChannelName("ads-tv");
        // A fresh AppMetaData reads back from storage, showing the later name was persisted while
        // the manifest channel stays separate.
        AppMetaData reloaded = new AppMetaData();
        reloaded.load(app);
        assertEquals("ads-tv", reloaded.getChannelName());
        assertEquals("chn-google-tv", reloaded.getBuiltInChannel());
    }

    @Test
    public void distributionTakesCacheThenChannelThenMccThenManifest() {
        metaData.putString("channel", "chn-google-tv");
        // A cached "2" wins over the "chn-google-tv" channel and gives OVERSEAS.
        app.getSharedPreferences("Post_Server", Context.MODE_PRIVATE).edit().putString("distribution_type", "2").commit();
        assertEquals(DistributionType.OVERSEAS, detect());

        app.getSharedPreferences("Post_Server", Context.MODE_PRIVATE).edit().clear().commit();
        // "chn-huawei" fixes no type here: without an MCC the manifest number decides, 3 giving
        // GOOGLEPLAY and 7 MAINLAND.
        metaData.putString("channel", "chn-huawei");
        metaData.putInt("distribution_type", 3);
        assertEquals(DistributionType.GOOGLEPLAY, detect());
        metaData.putInt("distribution_type", 7);
        assertEquals(DistributionType.MAINLAND, detect());

        // The manifest still holds 7, yet an MCC qualifier overrides it: 310 gives OVERSEAS and
        // 460 MAINLAND.
        RuntimeEnvironment.setQualifiers("mcc310");
        assertEquals(DistributionType.OVERSEAS, detect());
        RuntimeEnvironment.setQualifiers("mcc460");
        assertEquals(DistributionType.MAINLAND, detect());
    }
}
