/*
 * Drives an AirPlay mirror through AirplayDisplay's static entry points, called from test threads,
 * while the dispatcher's receiver runs with a home callback that starts TvAirPlayActivity when a
 * mirror starts. mirror() opens the session on a daemon thread, takes the started intent from the
 * shadow application, builds the screen from it and hands the layout a SurfaceTexture so that the
 * session call can return. The tests then check that a stop finishes the screen, that fit and fill
 * change the layout's transform, and that a callback added during a dispatch costs no other
 * callback its call. Every call names the session by the same CLIENT key, so the stop in a test
 * and in tearDown reaches the session mirror() opened.
 */
package com.pelnemex.mirror.tv.mirrorreceiver;

import static com.pelnemex.mirror.tv.mirrorreceiver.BusyLooper.await;
import static com.pelnemex.mirror.tv.mirrorreceiver.BusyLooper.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;

import androidx.databinding.DataBindingUtil;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.databinding.ActivityMirrorPlayBinding;
import com.pelnemex.mirror.tv.mgr.AirplayCallbackAdapter;
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirror.tv.ui.util.MainThreadHandler;
import com.pelnemex.mirrorideahub.tv.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


/**
 * An iPhone's AirPlay mirror, behind the licence gate: the test makes the native library's calls
 * into AirplayDisplay. The home screen's answer to a mirror start (open the player) is made as
 * HomeViewModel makes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TvAirPlayActivityTest {
    private static final byte[] CLIENT = "4242".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stands in for the home screen: on a mirror start it posts a MirrorEvent and starts the
     * player on the main handler, whichever thread the dispatcher calls from, and mirror() then
     * finds that start through the shadow application.
     */
    private final AirplayCallbackAdapter home = new AirplayCallbackAdapter() {
        @Override
        public void onMirrorStart(String ip) {
            MainThreadHandler.getMainHandler().post(() -> {
                EventBus.getDefault().post(new MirrorEvent());
                Intent intent = new Intent(app, TvAirPlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            });
            super.onMirrorStart(ip);
        }
    };
    /**
     * Set by mirror() so that tearDown can destroy the screen a test built; it stays null when a
     * test fails before the screen is built.
     */
    private ActivityController<TvAirPlayActivity> screen;

    @Before
    public void setUp() {
        // What the startup provider runs before the app's screens.
        new CommonInitializer().create(app);
        // The dispatcher is initialised before its receiver starts, and home is added last so that
        // it is registered before the first mirror start of any test.
        AirplayDispatcher.getInstance().init(app, "TestTV");
        AirplayDispatcher.getInstance().startReceiver();
        AirplayDispatcher.getInstance().addCallback(home);
    }

    @After
    public void tearDown() {
        // The dispatcher outlives each test, so home is removed before anything else, or the next
        // test would hold two home callbacks.
        AirplayDispatcher.getInstance().removeCallback(home);
        if (screen != null) {
            screen.destroy();
        }
        // The first test has stopped this client's mirror itself, so there this is a second stop
        // for the same client.
        AirplayDisplay.stopAirplayMirror(CLIENT);
    }

    @Test
    public void mirrorStartOpensTheScreenAndTheRemovalFinishesIt() throws Exception {
        TvAirPlayActivity activity = mirror();
        // The stop comes from the test thread, as from the native side; the screen must finish by
        // itself and leave its container with no child, that is, without the layout.
        AirplayDisplay.stopAirplayMirror(CLIENT);
        await(activity::isFinishing);
        assertEquals(0, binding(activity).mirrorContainer.getChildCount());
    }

    // Fit and fill, and the picked mode applied again 500 ms after the surface changes size.
    @Test
    public void fitFillAndTheModeAfterASizeChange() throws Exception {
        TvAirPlayActivity activity = mirror();
        ActivityMirrorPlayBinding binding = binding(activity);
        AirplayMirrorLayout layout = activity.getMirrorLayout();
        // A square 1000 by 1000 view against the 1280 by 720 video from mirror(): fill keeps the
        // identity transform, while fit has to scale the picture, so its transform is not the
        // identity.
        layout.layout(0, 0, 1000, 1000);
        binding.layoutBottom.tvFill.performClick();
        assertTrue(layout.getTransform(null).isIdentity());
        binding.layoutBottom.tvSuit.performClick();
        assertFalse(layout.getTransform(null).isIdentity());

        // Fill is picked, then the surface is reset and reports a new size; at 400 ms the
        // transform is still not the identity, and only after the 500 ms delay does the await see
        // fill applied again.
        binding.layoutBottom.tvFill.performClick();
        layout.resetSurface();
        layout.getSurfaceTextureListener().onSurfaceTextureSizeChanged(layout.getSurfaceTexture(), 1000, 1000);
        runFor(400);
        assertFalse(layout.getTransform(null).isIdentity());
        await(() -> layout.getTransform(null).isIdentity());
    }

    // A screen adds its callback on the main thread while the receiver's thread tells the others
    // that the iPhone's audio ended; each callback there before the dispatch still hears it.
    @Test
    public void aCallbackAddedDuringADispatchLosesNoOther() throws Exception {
        // The native side calls audioQuit on its own thread; first blocks inside its call until
        // the screen's callback has been added, so that the add falls in the middle of the
        // dispatch.
        CountDownLatch inFirst = new CountDownLatch(1);
        CountDownLatch added = new CountDownLatch(1);
        List<String> heard = new CopyOnWriteArrayList<>();
        AirplayCallbackAdapter first = new AirplayCallbackAdapter() {
            @Override
            public void onAudioQuit(String ip) {
                inFirst.countDown();
                try {
                    added.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                heard.add("first");
            }
        };
        AirplayCallbackAdapter second = new AirplayCallbackAdapter() {
            @Override
            public void onAudioQuit(String ip) {
                heard.add("second");
            }
        };
        // This local shadows the screen field; an empty adapter standing for the callback a player
        // screen would add.
        AirplayCallbackAdapter screen = new AirplayCallbackAdapter() {
        };
        AirplayDispatcher.getInstance().addCallback(first);
        AirplayDispatcher.getInstance().addCallback(second);
        // The finally removes all three callbacks so that the shared dispatcher is left holding
        // only home, as setUp set it up.
        try {
            Thread nativeSide = new Thread(() -> AirplayDisplay.audioQuit(CLIENT));
            nativeSide.start();
            // Only once first is running is the dispatch known to be under way, so the add is made
            // no earlier.
            assertTrue(inFirst.await(10, TimeUnit.SECONDS));
            AirplayDispatcher.getInstance().addCallback(screen);
            added.countDown();
            // Waits up to 10 s for the dispatch to end before reading heard.
            nativeSide.join(10000);
            // Both callbacks that were there before the dispatch heard it, in the order they were
            // added.
            assertEquals(Arrays.asList("first", "second"), heard);
        } finally {
            AirplayDispatcher.getInstance().removeCallback(first);
            AirplayDispatcher.getInstance().removeCallback(second);
            AirplayDispatcher.getInstance().removeCallback(screen);
        }
    }

    /**
     * The iPhone starts its mirror (the native library's thread waits for the screen and the
     * layout's surface); the screen opens and holds the layout.
     */
    private TvAirPlayActivity mirror() throws Exception {
        // videoInit does not return until the screen and the layout's surface exist, so it runs on
        // its own thread; it is a daemon so that a call that never returns cannot keep the JVM
        // alive.
        Thread nativeSide = new Thread(() -> AirplayDisplay.videoInit(1280, 720, 0, CLIENT));
        nativeSide.setDaemon(true);
        nativeSide.start();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TvAirPlayActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(TvAirPlayActivity.class, intent).setup();
        TvAirPlayActivity activity = screen.get();
        // The listener is waited for as well, because it is called directly below.
        await(() -> activity.getMirrorLayout() != null && activity.getMirrorLayout().getSurfaceTextureListener() != null);
        // TextureView gets no surface under Robolectric: hand the layout one, as the platform does.
        AirplayMirrorLayout layout = activity.getMirrorLayout();
        SurfaceTexture texture = new SurfaceTexture(0);
        layout.setSurfaceTexture(texture);
        layout.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1280, 720);
        // The join and the isAlive check show that videoInit returned within 10 s once the surface
        // was handed over.
        nativeSide.join(10000);
        assertFalse(nativeSide.isAlive());
        return activity;
    }

    /**
     * The binding is found through the container view, since the activity exposes none.
     */
    private static ActivityMirrorPlayBinding binding(TvAirPlayActivity activity) {
        return DataBindingUtil.findBinding(activity.findViewById(R.id.mirror_container));
    }
}
