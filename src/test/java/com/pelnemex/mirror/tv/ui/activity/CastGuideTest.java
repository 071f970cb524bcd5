/*
 * Runs the help screen and its phone, video and PC guide screens as a TV remote works them: with
 * touch mode off, focusing a tab, like clicking it, swaps the fragment in fl_content. page()
 * advances the main looper 10 ms before asking which fragment holds fl_content. The phone and PC
 * guides take the TV's address from the common.ip property, which tests set and clearSettings
 * clears. One test holds the app's pool while guides are opened and closed, then checks that their
 * queued QR work threw nothing once it ran.
 */
package com.pelnemex.mirror.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelnemex.common.CommonInitializer;
import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.mirror.tv.mgr.MirrorServerCore;
import com.pelnemex.mirror.tv.ui.fragment.CastGuideFragment;
import com.pelnemex.mirror.tv.ui.fragment.IosCastGuideFragment;
import com.pelnemex.mirror.tv.ui.fragment.MacosCastGuideFragment;
import com.pelnemex.mirror.tv.ui.fragment.OtherVideoCastGuideFragment;
import com.pelnemex.mirror.tv.ui.fragment.VideoCastGuideFragment;
import com.pelnemex.mirror.tv.ui.fragment.WindowsCastGuideFragment;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

/**
 * Help and its three guide screens as a TV remote works them: focus or a click on a tab shows its
 * page in fl_content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CastGuideTest {
    @Before
    public void startTv() {
        // a TV has no touch screen, so views take focus from the remote
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // as the startup provider and GlobalApplication's start-up do
        new CommonInitializer().create(RuntimeEnvironment.getApplication());
        // The same start-up as the other tests here, with an empty intent.
        MirrorServerCore.getInstance().initMirrorCast(RuntimeEnvironment.getApplication(), "Pelnemex[TV]", new Intent());
    }

    @After
    public void clearSettings() {
        System.clearProperty("common.ip");
    }

    /**
     * idleFor moves the looper's clock forward and runs the tasks that fall due, delayed ones
     * included, such as focus animations.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object page(FragmentActivity activity) {
        idle(10);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    @Test
    public void helpOpensEachGuide() {
        Activity help = Robolectric.setupActivity(HelpActivity.class);
        View phone = help.findViewById(R.id.cl_cast_phone);
        // The phone card has focus from the start; after 500 ms of looper time, focus on the video
        // card has scaled it to 1.06 and returned the phone card to 1.0.
        assertTrue(phone.isFocused());
        help.findViewById(R.id.cl_cast_video).requestFocus();
        idle(500);
        assertEquals(1.06f, help.findViewById(R.id.cl_cast_video).getScaleX(), 0.001f);
        assertEquals(1.0f, phone.getScaleX(), 0.001f);

        int[] cards = {R.id.cl_cast_phone, R.id.cl_cast_video, R.id.cl_cast_pc};
        Class<?>[] guides = {PhoneCastGuideActivity.class, VideoCastGuideActivity.class, PcCastGuideActivity.class};
        // Each card's click starts its own guide; each start is taken from the shadow activity's
        // queue in turn.
        for (int i = 0; i < cards.length; i++) {
            help.findViewById(cards[i]).performClick();
            assertEquals(guides[i].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void phoneGuideShowsTheGuideQrThenTheIosPage() throws Exception {
        System.setProperty("common.ip", "192.168.1.23");
        PhoneCastGuideActivity activity = Robolectric.setupActivity(PhoneCastGuideActivity.class);
        assertTrue(page(activity) instanceof CastGuideFragment);
        ImageView qr = activity.findViewById(R.id.qr_image_view);
        // The code is drawn on a pool thread and shown through the main looper, so this polls up
        // to 200 times, sleeping 10 ms and running 10 ms of looper time each turn; if no drawable
        // comes, the cast below throws.
        for (int i = 0; i < 200 && qr.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing reads the QR image back; the text after "scene=" is URL-decoded and must hold the
        // address that was set and the StartMirror key.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        String scene = URLDecoder.decode(text.substring(text.indexOf("scene=") + 6), StandardCharsets.UTF_8);
        assertTrue(scene, scene.contains("192.168.1.23") && scene.contains("\"KEY\":\"StartMirror\""));

        activity.findViewById(R.id.tv_other_video).requestFocus();
        assertTrue(page(activity) instanceof IosCastGuideFragment);
        // Focus alone, with no click, both shows the iOS page and marks its tab selected.
        assertTrue(activity.findViewById(R.id.tv_other_video).isSelected());
    }

    // The guides draw their QR code on the app's pool; leaving a guide before that (the pool
    // busy) fails nothing there.
    @Test
    public void guidesLeftBeforeTheirCodeIsDrawn() throws Exception {
        List<Throwable> failures = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on pool threads reach the default handler, so they are collected here
        // and checked at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        // Three parties: the two pool tasks and the test thread, so the pool stays held until the
        // test calls await.
        CyclicBarrier busy = new CyclicBarrier(3);
        holdPool(busy);
        ActivityController<PhoneCastGuideActivity> phone = Robolectric.buildActivity(PhoneCastGuideActivity.class).setup();
        phone.get().findViewById(R.id.tv_other_video).requestFocus();
        assertTrue(page(phone.get()) instanceof IosCastGuideFragment);
        phone.pause().stop().destroy();
        ActivityController<VideoCastGuideActivity> video = Robolectric.buildActivity(VideoCastGuideActivity.class).setup();
        video.get().findViewById(R.id.tv_other_video).performClick();
        assertTrue(page(video.get()) instanceof OtherVideoCastGuideFragment);
        video.pause().stop().destroy();

        // Releases the pool; the guides' QR tasks, queued while it was busy, now run after their
        // screens are destroyed.
        busy.await();
        CyclicBarrier drawn = new CyclicBarrier(3);
        // A second hold, queued behind those tasks; once it trips, within 20 s, the test takes the
        // earlier tasks to have run.
        holdPool(drawn);
        drawn.await(20, TimeUnit.SECONDS);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(List.of(), failures);
    }

    /** Keeps both threads of the app's pool until the barrier's third party comes. */
    private static void holdPool(CyclicBarrier barrier) {
        for (int i = 0; i < 2; i++) {
            ThreadPool.getInstance().execute(() -> {
                try {
                    // An interrupt or a broken barrier just ends the hold.
                    barrier.await();
                } catch (Exception ignored) {
                }
            });
        }
    }

    @Test
    public void videoGuideShowsItsStepsOnlyOnTheFirstTab() {
        VideoCastGuideActivity activity = Robolectric.setupActivity(VideoCastGuideActivity.class);
        assertTrue(page(activity) instanceof VideoCastGuideFragment);
        // The steps container shows only while the first tab is picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());

        activity.findViewById(R.id.tv_other_video).performClick();
        assertTrue(page(activity) instanceof OtherVideoCastGuideFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());

        activity.findViewById(R.id.tv_normal_video).performClick();
        assertTrue(page(activity) instanceof VideoCastGuideFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void pcGuideShowsThePcCodeThenTheMacPage() {
        System.setProperty("common.ip", "192.168.1.23");
        PcCastGuideActivity activity = Robolectric.setupActivity(PcCastGuideActivity.class);
        assertTrue(page(activity) instanceof WindowsCastGuideFragment);
        assertEquals("0117", ((TextView) activity.findViewById(R.id.ip_text)).getText().toString());

        activity.findViewById(R.id.tv_other_video).requestFocus();
        assertTrue(page(activity) instanceof MacosCastGuideFragment);
    }

    @Test
    public void pcCodeOfAnotherNetworkHasAllFourOctets() {
        System.setProperty("common.ip", "10.0.12.5");
        PcCastGuideActivity activity = Robolectric.setupActivity(PcCastGuideActivity.class);
        assertEquals("0a000c05", ((TextView) activity.findViewById(R.id.ip_text)).getText().toString());
    }
}
