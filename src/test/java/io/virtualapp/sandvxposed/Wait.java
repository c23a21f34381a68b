package io.virtualapp.sandvxposed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds: the screens load on their own threads. */
public final class Wait {
    public static void until(BooleanSupplier condition) {
        // Frames only as the clock moves, a frame at a time: the loading view animates for as long as
        // it loads, and a layout pass holds back the UI thread's messages until its frame.
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
