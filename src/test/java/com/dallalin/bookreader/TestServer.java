/*
 * Shares one book server across tests and redirects the app's API and chapter hosts to it, by
 * setting system properties and then calling the helpers' init. Events gathers every posted event
 * in a list. Its await methods alternate idling the main looper with short sleeps until enough
 * events of a type have arrived or ten seconds pass.
 */
package com.dallalin.bookreader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.bookserver.BookServer;
import com.dallalin.bookreader.common.core.base.AppBaseHelper;
import com.dallalin.bookreader.core.reader.utils.ReaderUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Starts the stand-in book server of stubs/ once for the tests and points the app's API and
 * chapter hosts at it. Events records what the managers post from their background threads.
 */
public final class TestServer {

    private static BookServer server;

    private TestServer() {
    }

    /**
     * Returns the server's URL.
     */
    public static synchronized String start() {
        // The lock and the null check start at most one server. Later calls only re-point the
        // hosts, which undoes an earlier pointAt.
        if (server == null) {
            try {
                server = BookServer.start(0);
            } catch (IOException e) {
                // Rethrown unchecked so callers need not handle I/O errors.
                throw new IllegalStateException(e);
            }
        }
        pointAt(server.getUrl());
        return server.getUrl();
    }

    /**
     * Points both hosts at the given URL, e.g. one where nothing listens.
     */
    public static void pointAt(String url) {
        System.setProperty(AppBaseHelper.API_HOST_PROPERTY, url);
        System.setProperty(ReaderUtils.CHAPTER_HOST_PROPERTY, url);
        // init runs after both properties are set, so it sees the new URL.
        AppBaseHelper.init();
        ReaderUtils.init();
    }

    /**
     * Records every event posted while it is registered.
     */
    public static class Events extends EventHandler {

        private final List<Object> events = new ArrayList<>();

        public void onEvent(Object event) {
            events.add(event);
        }

        public void clear() {
            events.clear();
        }

        /**
         * Runs the main looper until count events of the type have come (10 s at most) and
         * returns those that came.
         */
        public <T> List<T> await(Class<T> type, int count) {
            // The deadline is wall-clock time, since background threads run in real time rather
            // than looper time.
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                List<T> found = new ArrayList<>();
                for (Object event : events) {
                    if (type.isInstance(event)) {
                        found.add(type.cast(event));
                    }
                }
                // On timeout the shorter list is returned, e.g. 4 events when 6 were awaited, for
                // the caller to judge.
                if (found.size() >= count || System.currentTimeMillis() > end) {
                    return found;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and whatever has arrived is returned.
                    Thread.currentThread().interrupt();
                    return found;
                }
            }
        }

        public <T> T await(Class<T> type) {
            return await(type, event -> true);
        }

        /**
         * The first event of the type that matches; those that don't, such as the late result of
         * an earlier test's background work, are passed over.
         */
        public <T> T await(Class<T> type, Predicate<T> match) {
            long end = System.currentTimeMillis() + 10000;
            // Each pass awaits one more event and tests only the newest one. E.g. if the first
            // event is stale, count goes to 2 and the second is tested.
            for (int count = 1; System.currentTimeMillis() <= end; count++) {
                List<T> found = await(type, count);
                // Fewer than count means the inner wait timed out, so the search ends.
                if (found.size() < count) {
                    break;
                }
                if (match.test(found.get(count - 1))) {
                    return found.get(count - 1);
                }
            }
            throw new AssertionError("no " + type.getSimpleName() + " came");
        }
    }
}
