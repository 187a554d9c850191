/*
 * Helpers for Robolectric tests of the browse screens. await pumps the main looper until a
 * condition holds or ten seconds pass, and it fails the test on timeout. row and click build on it
 * to reach list rows and the screens they start. Every helper touches views, so it must run on the
 * test thread.
 */
package com.dallalin.bookreader.core.index.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/**
 * Waits for what the browse screens show once the stand-in book server has answered.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the work posted to the main thread, such as adapter updates from a
            // network callback. The short sleep gives background threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Scrolls the list to the position, waits until it shows a row there and returns the row.
     */
    static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The holder is looked up again because the lookup inside the lambda isn't kept.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the screen it started.
     */
    static Intent click(Activity activity, View view) {
        view.performClick();
        // Runs whatever the click posted, so a start made from a posted runnable is recorded too.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
