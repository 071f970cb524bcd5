/*
 * Drives the QR-code login screen end to end against a local account server. The screen fetches a
 * code and keeps polling for a login, and the test plays the phone by requesting the server's scan
 * URL with that code's key. startTv starts the server once for the class and exposes its address
 * through the account.base.url system property. Each test begins and ends logged out, so user
 * state does not carry over. Replies come from other threads, so await steps the main looper's
 * clock and sleeps in real time together until a view or LiveData changes.
 */
package com.pelnemex.mirror.tv.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pelnemex.common.CommonInitializer;
import com.pelnemex.common.storage.CacheStorage;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.mgr.UserInfoMgr;
import com.pelnemex.mirror.tv.model.QRCodeInfo;
import com.pelnemex.mirror.tv.model.UserInfo;
import com.pelnemex.mirror.tv.ui.activity.ScanLoginActivity;
import com.pelnemex.mirror.tv.ui.activity.viewmodel.QrLoginViewModel;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The login screen asks the account server (its stand-in) for a QR code and polls the login
 * checks; a phone scans the code; the TV ends logged in, and logging out brings a new code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class QrLoginTest {
    /** One for the class: RetrofitClient keeps the base address it was first built with. */
    private static AccountServer server;

    @Before
    public void startTv() throws Exception {
        // The static server outlives single tests, so only the first test starts it; stopServer
        // sets it back to null.
        if (server == null) {
            // Port 0 lets the system choose a free port, which getBaseUrl then carries.
            server = new AccountServer(0);
            server.start();
            // The property must be set before the first screen builds its client, which is why it
            // is set here and cleared only after the last test.
            System.setProperty("account.base.url", server.getBaseUrl());
        }
        // a TV has no touch screen, so views take focus from the remote
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Runs before any screen is built, on each test's fresh application.
        new CommonInitializer().create(RuntimeEnvironment.getApplication());
        // Clears any user a previous test left behind before the screen decides between showing a
        // code and showing the user.
        UserInfoMgr.getInstance().clearUserInfo();
    }

    @After
    public void logOut() {
        UserInfoMgr.getInstance().clearUserInfo();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
        System.clearProperty("account.base.url");
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds, each moving the looper's clock 20 ms so delayed polling tasks become due and
        // sleeping 20 ms so network threads can answer: about 5 s of both clocks.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Reached when the loop ends, so a timeout fails here with the condition still false.
        assertTrue(condition.getAsBoolean());
    }

    private static void scan(QRCodeInfo qr) throws Exception {
        // the phone, signed in as user 42, scans the code
        new URL(server.getBaseUrl() + "base/passport/v1/api/qrcode/scan?key=" + qr.getKey() + "&user_id=42&nickname=Ann")
                .openStream().close();
    }

    @Test
    public void scannedCodeLogsTheTvInAndLogoutShowsANewCode() throws Exception {
        ActivityController<ScanLoginActivity> screen = Robolectric.buildActivity(ScanLoginActivity.class).setup();
        ScanLoginActivity login = screen.get();
        QrLoginViewModel model = new ViewModelProvider(login).get(QrLoginViewModel.class);
        // A drawable in the code view means the server's reply has reached the screen and been
        // rendered.
        await(() -> ((ImageView) login.findViewById(R.id.iv_login_code)).getDrawable() != null);
        // Kept so the key can be scanned and later compared with the code issued after logout.
        QRCodeInfo qr = model.getQrCodeLiveData().getValue();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_qrcode).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_user_info).getVisibility());

        scan(qr);
        await(() -> login.findViewById(R.id.ll_user_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.ll_qrcode).getVisibility());
        assertEquals("User ID: 42", ((TextView) login.findViewById(R.id.tv_user_id)).getText().toString());
        // Focus on the logout button only counts because touch mode was turned off in startTv.
        assertTrue(login.findViewById(R.id.tv_login_out).isFocused());
        assertEquals("Ann", UserInfoMgr.getInstance().getUserInfo().getUser().getNickname());
        // Reading the cache file back shows the login was persisted to storage, not only held in
        // UserInfoMgr.
        List<UserInfo> kept = CacheStorage.readList(GlobalApplication.getContext(), "UserInfo.cache");
        assertEquals(42, kept.get(0).getUser().getUser_id());
        // The first screen is torn down so its polling ends before the second screen opens.
        screen.pause().stop().destroy();

        // logged in, the screen opens on the user and asks for no code
        ScanLoginActivity again = Robolectric.setupActivity(ScanLoginActivity.class);
        QrLoginViewModel againModel = new ViewModelProvider(again).get(QrLoginViewModel.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_user_info).getVisibility());
        assertTrue(again.findViewById(R.id.tv_login_out).isFocused());
        // No code was requested, so the view model's QR LiveData still holds null.
        assertNull(againModel.getQrCodeLiveData().getValue());

        // Logging out must switch back to the code view at once and then fetch a new code
        // asynchronously.
        again.findViewById(R.id.tv_login_out).performClick();
        assertFalse(UserInfoMgr.getInstance().isLogin());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_qrcode).getVisibility());
        await(() -> againModel.getQrCodeLiveData().getValue() != null);
        // The new code has a different key from the first one, so it is a fresh code.
        assertNotEquals(qr.getKey(), againModel.getQrCodeLiveData().getValue().getKey());
    }

    @Test
    public void pollingStopsWhenTheScreenGoes() throws Exception {
        ActivityController<ScanLoginActivity> screen = Robolectric.buildActivity(ScanLoginActivity.class).setup();
        QrLoginViewModel model = new ViewModelProvider(screen.get()).get(QrLoginViewModel.class);
        await(() -> model.getQrCodeLiveData().getValue() != null);
        // The screen is gone before the scan, so a login can come only from polling that outlived
        // the screen.
        screen.pause().stop().destroy();

        scan(model.getQrCodeLiveData().getValue());
        // two polling periods
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Still logged out: nothing acted on the scan after the screen was destroyed.
        assertFalse(UserInfoMgr.getInstance().isLogin());
    }
}
