/*
 * Runs UpdateHelper's check against one canned MockWebServer reply per call and reads back which
 * listener method fired. Also checks how UpdateInfo picks the change-log text for a language.
 */
package com.melvovan.client.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    private final MockWebServer web = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        web.shutdown();
        System.clearProperty("support.base.url");
    }

    /** What the listener hears for a reply: "update", "none" or "failed". */
    private String check(String body) throws Exception {
        web.enqueue(new MockResponse().setBody(body));
        // Points the helper at a path on the mock server; tearDown shuts the server down and
        // clears the property.
        System.setProperty("support.base.url", web.url("/base/support").toString());
        final String[] heard = new String[1];
        UpdateHelper helper = new UpdateHelper(RuntimeEnvironment.getApplication());
        helper.setListener(new UpdateListener() {
            public void onCheckStart() {}
            // Only result code 1 counts as an update; any other code is recorded as failed.
            public void onCheckResult(int resultCode, Object data) { heard[0] = resultCode == 1 ? "update" : "failed"; }
            public void onDownloadError() {}
            public void onNoUpdate() { heard[0] = "none"; }
            public void onDownloadStart() {}
            public void onDownloadProgress(int current, int total) {}
            public void onDownloadComplete() {}
            public void onDownloadCancelled() {}
        });
        helper.checkUpdate();
        // The result arrives through the main looper, so the looper is idled 100 ms per round, up
        // to 100 rounds, until a listener method fires.
        for (int i = 0; i < 100 && heard[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return heard[0];
    }

    // An update and "none" (17108) go through UpdateManagerTest.
    @Test
    public void aReplyWithoutUpdateDataOrNotJsonFails() throws Exception {
        // A reply holding only a status of 200 and no update data fails, and so does a body that
        // is not JSON.
        assertEquals("failed", check("{\"status\":\"200\"}"));
        assertEquals("failed", check("not json"));
    }

    @Test
    public void changeLogInTheAskedLanguageElseEnglishElseTheFirst() {
        UpdateResponse.UpdateInfo info = new UpdateResponse.UpdateInfo();
        info.changeLog = "[{\"en\":\"fixes\"},{\"de\":\"Fehler\"}]";
        assertEquals("Fehler", info.getLocalizedText("de"));
        // French is absent and the English text sits in a different entry from the German, so the
        // result is empty.
        assertEquals("", info.getLocalizedText("fr"));

        info.changeLog = "[{\"en\":\"fixes\",\"de\":\"Fehler\"}]";
        // Here English shares the first entry, so the French lookup falls back to it; with only
        // Japanese in the first entry, that text is returned.
        assertEquals("fixes", info.getLocalizedText("fr"));
        info.changeLog = "[{\"ja\":\"修正\"}]";
        assertEquals("修正", info.getLocalizedText("fr"));
    }
}
