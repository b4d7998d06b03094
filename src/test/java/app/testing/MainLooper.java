package app.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits that several test classes share, on the main looper and the app's background threads. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper 100 ms of its clock at a time (the app's delayed steps come due) until done, at most 20 s. */
    public static void advanceUntil(BooleanSupplier done) {
        // The 20 s limit is wall-clock time, not the looper's clock, which idleFor moves ahead.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moving the clock ahead lets postDelayed steps come due, and the sleep gives the
            // background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits, without running the main looper, until the background threads make the condition hold (at most 10 s), then runs it. */
    public static void idleAfter(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // This runs what the background threads posted, without moving the clock ahead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
