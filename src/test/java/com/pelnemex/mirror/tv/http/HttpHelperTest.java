/*
 * Checks HttpHelper.handleResponse by composing it onto a Flowable with one reply or one failure
 * and recording which HttpObserver callback fires. heard returns right after subscribing, so the
 * test relies on the composed stream delivering on the calling thread.
 */
package com.pelnemex.mirror.tv.http;

import static org.junit.Assert.assertEquals;

import com.pelnemex.mirror.tv.model.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import io.reactivex.Flowable;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /** What an HttpObserver hears for one reply: the data, the ApiException, or another error. */
    private static String heard(Flowable<HttpResponse<String>> reply) {
        // A one-element array lets the anonymous observer store a result that the enclosing method
        // returns; it stays null if no callback runs.
        final String[] heard = new String[1];
        reply.compose(HttpHelper.<String>handleResponse()).subscribeWith(new HttpObserver<String>() {
            @Override
            public void onSuccess(String data) {
                heard[0] = "data " + data;
            }

            @Override
            public void onApiError(ApiException e) {
                heard[0] = e.toString();
            }

            @Override
            public void onOtherError(Throwable t) {
                heard[0] = "other " + t.getClass().getSimpleName();
            }
        });
        return heard[0];
    }

    @Test
    public void onlyStatus200PassesItsDataOtherStatusesAndFailuresAreErrors() {
        assertEquals("data x", heard(Flowable.just(new HttpResponse<>(200, "ok", "x"))));
        // A 401 reply with null message and data becomes an ApiException whose toString shows msg
        // as empty.
        assertEquals("ApiException{code=401, msg=''}", heard(Flowable.just(new HttpResponse<String>(401, null, null))));
        assertEquals("other IOException", heard(Flowable.error(new IOException("no route"))));
    }
}
