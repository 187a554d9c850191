/*
 * Checks that an event posted from BaseManager's background runAsync reaches a registered
 * EventHandler on the main thread, and stops arriving after unregister. Receiver records each
 * Ping's value and thread; its onEvent(String) records −1, so a Ping routed to the wrong method
 * would show up in the values. Poster waits on a latch for the background post, then idles the
 * main looper so the main-thread delivery runs before the test asserts.
 */
package com.dallalin.bookreader.common.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallalin.bookreader.base.notify.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    static class Ping {
        final int value;

        Ping(int value) {
            this.value = value;
        }
    }

    private static class Receiver extends EventHandler {
        final List<Integer> values = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        public void onEvent(Ping ping) {
            values.add(ping.value);
            threads.add(Thread.currentThread());
        }

        public void onEvent(String other) {
            values.add(-1);
        }
    }

    private static class Poster extends BaseManager {
        void postInBackground(int value) throws InterruptedException {
            CountDownLatch done = new CountDownLatch(1);
            runAsync(() -> {
                postEvent(new Ping(value));
                done.countDown();
            });
            // Waits up to five seconds. The result of await is ignored, so a timeout would show up
            // only as a failed assertion afterwards.
            done.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backgroundPostReachesTheHandlerOnTheMainThreadUntilUnregistered() throws InterruptedException {
        Receiver receiver = new Receiver();
        receiver.register();
        Poster poster = new Poster();

        poster.postInBackground(7);
        assertEquals(List.of(7), receiver.values);
        // The handler ran on the main looper's thread, not on the worker that posted.
        assertSame(Looper.getMainLooper().getThread(), receiver.threads.get(0));

        receiver.unregister();
        poster.postInBackground(8);
        // After unregister, the values list is still [7].
        assertEquals(List.of(7), receiver.values);
    }
}
