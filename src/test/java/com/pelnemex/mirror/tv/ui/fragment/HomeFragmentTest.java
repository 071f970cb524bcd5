/*
 * A Robolectric test that adds the home page to a plain FragmentActivity and counts the observers
 * of the connection-state observable. Adding the page must add exactly one observer, and removing
 * it must bring the count back to where it began. The count is compared with a value taken first
 * rather than with zero, because the observable is a singleton that may still hold observers from
 * earlier work in the same process.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.receiver.ConnectionStateObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home page with its tiles, in an activity of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeFragmentTest {

    // The page follows the network only while it shows.
    @Test
    public void leftPageNoLongerFollowsTheNetwork() {
        new CommonInitializer().create(RuntimeEnvironment.getApplication()); // as the startup provider does
        int observers = ConnectionStateObservable.getInstance().countObservers();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HomeFragment page = new HomeFragment();
        // commitNow runs the add at once, so the page has registered by the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(observers + 1, ConnectionStateObservable.getInstance().countObservers());

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // The looper is idled after the removal so any work the page posted when it went away has
        // run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(observers, ConnectionStateObservable.getInstance().countObservers());
    }
}
