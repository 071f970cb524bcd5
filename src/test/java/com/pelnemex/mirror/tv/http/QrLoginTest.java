package com.pelnemex.mirror.tv.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnemex.common.storage.CacheStorage;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.mgr.UserInfoMgr;
import com.pelnemex.mirror.tv.model.HttpResponse;
import com.pelnemex.mirror.tv.model.QRCodeInfo;
import com.pelnemex.mirror.tv.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The TV asks the account server (its stand-in) for a QR code and polls the login checks as
 * QrLoginViewModel does; a phone scans the code; the TV ends logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private AccountServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("account.base.url");
    }

    /** What the HttpObserver hears for one call: the data or the ApiException. */
    private static <T> Object heard(Flowable<HttpResponse<T>> call) throws InterruptedException {
        final Object[] heard = new Object[1];
        call.compose(HttpHelper.schedulersTransformer())
                .compose(HttpHelper.<T>handleResponse())
                .subscribeWith(new HttpObserver<T>() {
                    @Override
                    public void onSuccess(T data) {
                        heard[0] = data;
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        heard[0] = e;
                    }
                });
        for (int i = 0; i < 200 && heard[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return heard[0];
    }

    /** One poll: as QrLoginViewModel's callbacks, a user with an id is kept. */
    private static void keep(Object heard) {
        if (heard instanceof UserInfo && ((UserInfo) heard).getUser().getUser_id() != 0) {
            UserInfoMgr.getInstance().updateUserInfo((UserInfo) heard);
        }
    }

    @Test
    public void scannedQrCodeLogsTheTvIn() throws Exception {
        server = new AccountServer(0);
        server.start();
        System.setProperty("account.base.url", server.getBaseUrl());
        QRCodeInfo qr = (QRCodeInfo) heard(RetrofitClient.getService().getQrCode("pelnemex"));

        keep(heard(RetrofitClient.getService().checkLoginByHashKey(277, 19, qr.getHash_key(), "device")));
        assertFalse(UserInfoMgr.getInstance().isLogin());

        // the phone, signed in as user 42, scans the code
        new URL(server.getBaseUrl() + "base/passport/v1/api/qrcode/scan?key=" + qr.getKey() + "&user_id=42&nickname=Ann")
                .openStream().close();
        keep(heard(RetrofitClient.getService().checkLoginByKey(277, 8, qr.getKey(), "en")));

        assertTrue(UserInfoMgr.getInstance().isLogin());
        assertEquals("Ann", UserInfoMgr.getInstance().getUserInfo().getUser().getNickname());
        List<UserInfo> kept = CacheStorage.readList(GlobalApplication.getContext(), "UserInfo.cache");
        assertEquals(42, kept.get(0).getUser().getUser_id());
    }
}
