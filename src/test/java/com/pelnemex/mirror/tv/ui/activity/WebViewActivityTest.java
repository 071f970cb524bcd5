/*
 * Robolectric tests for the web page screen, which takes its title and address from the intent
 * extras "title_key" and "url_key". The shadow WebView records the last address passed to it
 * instead of fetching it, so the page is never actually downloaded. The progress bar is driven by
 * calling the screen's own WebViewClient callbacks by hand. A start with no extras loads nothing
 * and leaves the title empty.
 */
package com.pelnemex.mirror.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A web page as home's hints and the about screen open it: the title and address from the intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WebViewActivityTest {
    /**
     * JUnit runs this before each test, so each screen is created after the base setup.
     */
    @Before
    public void startBase() {
        // as the manifest's startup provider does before the app starts
        new CommonInitializer().create(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsTheGivenPageAndBackCloses() {
        // The loopback address on port 9 is only compared as text; the shadow WebView records it
        // without connecting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title_key", "Terms of service")
                .putExtra("url_key", "http://127.0.0.1:9/terms.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Terms of service", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView page = activity.findViewById(R.id.fixed_wie_view);
        assertEquals("http://127.0.0.1:9/terms.html", shadowOf(page).getLastLoadedUrl());

        // the page loads: the bar shows from its start to its finish
        View bar = activity.findViewById(R.id.progress_bar);
        // This is the client the activity installed on its WebView, so calling it by hand shows
        // how the screen reacts to a load.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, "http://127.0.0.1:9/terms.html", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageFinished(page, "http://127.0.0.1:9/terms.html");
        assertEquals(View.GONE, bar.getVisibility());

        // The back label finishes the screen itself, with no system back press.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithNoAddress() {
        // The default intent has neither extra, so the screen must start without an address and
        // without a title.
        WebViewActivity activity = Robolectric.setupActivity(WebViewActivity.class);
        // A null last URL means loadUrl was never called on the WebView.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.fixed_wie_view)).getLastLoadedUrl());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
