/*
 * Builds the app's start-up state and creates HomeActivity, which registers the network receivers,
 * then feeds shadowed connectivity and Wi-Fi broadcasts for a lost and then a regained network.
 * Each round sets the active network, sends both broadcasts and idles the main looper so that the
 * receivers run before the next round. An observer on ConnectionStateObservable and this class's
 * BooleanEvent subscription record what they hear, and an unchanged state must add nothing. The
 * finally removes the activity, the observer and the subscription, because the observable and the
 * bus are shared singletons.
 */
package com.pelnemex.mirror.tv.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.eventbus.BooleanEvent;
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher;
import com.pelnemex.mirror.tv.mgr.MirrorManager;
import com.pelnemex.mirror.tv.mgr.MirrorServerCore;
import com.pelnemex.mirror.tv.ui.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    /**
     * Filled by onWifiEvent in the order the BooleanEvents are posted.
     */
    private final List<Boolean> wifiEvents = new ArrayList<>();

    @Subscribe
    public void onWifiEvent(BooleanEvent event) {
        wifiEvents.add(event.isEnabled());
    }

    /**
     * A Wi-Fi NetworkInfo whose detailed and plain states agree; the same builder feeds the active
     * network and the extra of the Wi-Fi broadcast.
     */
    private static NetworkInfo network(boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    // Registered by the home screen, a lost and a regained network reach the observers of
    // ConnectionStateObservable and the subscribers of BooleanEvent.
    @Test
    public void networkChangesReachObservers() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the start's base and the receivers that home sets up
        new CommonInitializer().create(app);
        MirrorManager.getInstance().initAmcast(app, "Pelnemex[TV]");
        AirplayDispatcher.getInstance().init(app, "Pelnemex[TV]");
        MirrorServerCore.getInstance().initMirrorCast(app, "Pelnemex[TV]", new Intent());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        List<Boolean> heard = new ArrayList<>();
        // The state is read from the observable itself, not from the argument passed to update.
        Observer observer = (o, arg) -> heard.add(((ConnectionStateObservable) o).isEnabled());
        ConnectionStateObservable.getInstance().addObserver(observer);
        EventBus.getDefault().register(this);
        try {
            for (boolean connected : new boolean[]{false, true}) {
                shadowOf(cm).setActiveNetworkInfo(network(connected));
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NETWORK_INFO, network(connected)));
                // Runs the main looper's queued work so that both broadcasts are handled before
                // the next state is set.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of(false, true), heard);
            assertEquals(List.of(false, true), wifiEvents);

            // the same state again tells no one
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Still two: the repeated state reached no observer, and the observable stays enabled.
            assertEquals(2, heard.size());
            assertTrue(ConnectionStateObservable.getInstance().isEnabled());
        } finally {
            home.destroy();
            ConnectionStateObservable.getInstance().deleteObserver(observer);
            EventBus.getDefault().unregister(this);
        }
    }
}
