package com.melrenia.fitlive;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while the app's background threads (Volley, the servers) do their work. */
public class Loop {

    /** Advances the main looper in 100 ms steps until the condition holds, or fails after 20 s of app time. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int step = 0; step < 200; step++) {
            if (condition.call()) {
                return;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only advances the looper's clock; the real sleep gives background threads
            // time to answer.
            Thread.sleep(10);
        }
        fail("condition not reached");
    }
}
