package com.pelnemex.mirror.tv.mirrorreceiver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The main looper of the mirror screens' tests, which a running decoder keeps busy: it is run a
 * bounded number of tasks at a time, in step with its clock.
 */
final class BusyLooper {
    private BusyLooper() {
    }

    /** Runs the main looper, its clock with it, for up to about 20 s, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                fail("timed out");
            }
            runFor(20);
            Thread.sleep(20);
        }
    }

    /**
     * Runs what the main looper has due within the next ms and moves its clock on by ms. The
     * decoder keeps calling back, so a bounded number of tasks runs.
     */
    static void runFor(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (int i = 0; i < 2000 && !looper.getNextScheduledTaskTime().isZero()
                && looper.getNextScheduledTaskTime().toMillis() <= end; i++) {
            looper.runOneTask();
        }
        if (end > SystemClock.uptimeMillis()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }
}
