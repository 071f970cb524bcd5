/*
 * Posts feedback through LogUploader to a local support server, which saves each one under
 * feedbacks/<n> as fields.properties plus any uploaded zip, and checks that ZipUtil drops a zip it
 * cannot finish. The tests point support.base.url at the server, and tearDown clears it.
 */
package com.melvovan.client.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.melvovan.client.facade.SupportServer;
import com.melvovan.client.util.ZipUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("support.base.url");
    }

    @Test
    public void feedbackWithLogZipIsStoredAndAFailureIsTold() throws Exception {
        File store = tmp.newFolder("store");
        SupportServer server = new SupportServer(tmp.newFolder("releases"), store, 0);
        server.start();
        System.setProperty("support.base.url", server.getBaseUrl());
        File logs = tmp.newFolder("log");
        Files.write(new File(logs, "app.log").toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        String zip = new File(tmp.getRoot(), "feedback.zip").getPath();
        // Zips the whole log folder into a file outside it, and that file is then sent as the
        // attachment.
        ZipUtil.zipPaths(new String[]{logs.getPath()}, zip);

        // The first feedback the fresh store receives is saved as number 1.
        assertTrue(LogUploader.postFile("me@example.org", "it froze", zip, true));
        File saved = new File(store, "feedbacks/1");
        Properties fields = fields(saved);
        assertEquals("me@example.org", fields.getProperty("contact"));
        assertEquals("it froze", fields.getProperty("description"));
        // Equal lengths show the zip arrived whole.
        assertEquals(new File(zip).length(), new File(saved, "feedback.zip").length());

        server.stop();
        // With the server stopped the post fails, and postFile reports this by returning false.
        assertFalse(LogUploader.postFile("me@example.org", "it froze", zip, true));
    }

    // Without a log folder AboutFragment sends no file, so the feedback goes as a plain form.
    @Test
    public void feedbackWithoutLogsIsStored() throws Exception {
        File store = tmp.newFolder("store");
        SupportServer server = new SupportServer(tmp.newFolder("releases"), store, 0);
        server.start();
        System.setProperty("support.base.url", server.getBaseUrl());

        // A null file path sends only the contact and description fields.
        assertTrue(LogUploader.postFile("me@example.org", "it froze", null, true));
        assertEquals("it froze", fields(new File(store, "feedbacks/1")).getProperty("description"));
        server.stop();
    }

    // A log folder holding a link to a removed file, or a uri that does not open: the zip cannot
    // be made whole, so none is kept.
    @Test
    public void zipThatFailsPartwayIsNotKept() throws Exception {
        File logs = tmp.newFolder("log");
        File log = new File(logs, "app.log");
        Files.write(log.toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        File gone = new File(logs, "gone.log");
        // old.log points at gone.log, which is never created, so reading it fails partway through
        // the zip.
        Files.createSymbolicLink(new File(logs, "old.log").toPath(), gone.toPath());
        File zip = new File(tmp.getRoot(), "feedback.zip");
        ZipUtil.zipPaths(new String[]{logs.getPath()}, zip.getPath());
        assertFalse(zip.exists());

        Uri[] uris = {Uri.fromFile(log), Uri.fromFile(gone)};
        // The second uri names the same missing file, so this zip also fails and no file is left.
        ZipUtil.zipToFile(RuntimeEnvironment.getApplication(), null, uris, zip.getPath());
        assertFalse(zip.exists());
    }

    /**
     * Reads the saved fields through a UTF-8 reader, since Properties.load from a stream would
     * decode them as ISO-8859-1.
     */
    private static Properties fields(File saved) throws Exception {
        Properties fields = new Properties();
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(saved, "fields.properties")), StandardCharsets.UTF_8)) {
            fields.load(r);
        }
        return fields;
    }
}
