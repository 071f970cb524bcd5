/*
 * Clicks the payment sandbox checkbox in EggShellActivity and checks that both LiveEventBus
 * channels receive full state Bundles, account and payment, not just the toggled flag.
 */
package com.pelnemex.common.business.utils.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import com.pelnemex.common.business.ResourceIds;
import com.pelnemex.common.event.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EggShellActivityTest {

    @Test
    public void togglingASwitchPostsTheWholeState() {
        EggShellActivity activity = Robolectric.buildActivity(EggShellActivity.class).setup().get();
        List<Object> account = new ArrayList<>();
        List<Object> payment = new ArrayList<>();
        // Observers are added after the activity starts; only the last posted Bundle on each
        // channel is checked.
        LiveEventBus.get().with("AccountShellEgg").observeForever(account::add);
        LiveEventBus.get().with("PaymentShellEgg").observeForever(payment::add);

        ((CheckBox) activity.findViewById(ResourceIds.cb_payment_sandbox)).performClick();
        // Runs the main looper so posts queued by the click reach the observers.
        shadowOf(Looper.getMainLooper()).idle();

        Bundle accountState = (Bundle) account.get(account.size() - 1);
        Bundle paymentState = (Bundle) payment.get(payment.size() - 1);
        // The account Bundle is posted too, though only a payment switch changed.
        assertTrue(accountState.getBoolean("isCN"));
        assertFalse(accountState.getBoolean("isEggControl"));
        assertTrue(paymentState.getBoolean("isSandBox"));
        assertFalse(paymentState.getBoolean("isTest"));
    }
}
