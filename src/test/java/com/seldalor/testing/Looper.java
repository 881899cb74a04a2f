package com.seldalor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (answers from the stand-in server arrive on worker threads). */
public final class Looper {

    private Looper() {
    }

    /**
     * Checks every 20 ms or so for up to 15 s, with a final check at the deadline. It gives false
     * on timeout or on interrupt.
     */
    public static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
