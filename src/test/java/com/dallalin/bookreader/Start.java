/*
 * Boots the app headless in Robolectric as a program. main runs Boot through JUnit in this
 * process, and Boot's one test starts the book server, builds the launcher activity and grants
 * what it asks for. It then waits for the main screen's data and prints the visible texts. Failed
 * assertions print their traces and make the exit code 1.
 */
package com.dallalin.bookreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallalin.bookreader.core.index.event.RankingItemsResultEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start of the app, run by the README's start command; not a test. It starts the stand-in
 * book server and points the app's hosts at it, boots the app through its manifest in Robolectric
 * (App, then the launcher activity), grants the storage permission that the splash asks for, lets
 * the splash hand over to the main screen and prints what the main screen shows.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        // as the tests run (pom.xml, surefire)
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Boot needs the Robolectric runner for its sandbox, so it is run through JUnitCore rather
        // than called directly.
        Result result = new JUnitCore().run(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Boot {

        @Test
        @SuppressWarnings("unchecked")
        public void start() throws Exception {
            System.out.println("Book server: " + TestServer.start());
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is read from the manifest's launch intent; this unchecked cast is
            // why the method suppresses that warning.
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            System.out.println("Application: " + app.getClass().getName() + ", launcher: " + launcher.getName());
            Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

            // This relies on the splash having requested permissions while it was being set up.
            String[] storage = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            System.out.println("The splash asks for " + String.join(", ", storage) + ": granted");
            shadowOf(app).grantPermissions(storage);
            // Robolectric never answers a permission request itself, so after the grant the
            // callback is called by hand, with the same request code and one granted result.
            splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, storage,
                    new int[]{PackageManager.PERMISSION_GRANTED});

            // Registered before the looper runs, so ranking results posted while the main screen
            // sets up are caught.
            TestServer.Events events = new TestServer.Events();
            events.register();
            // Three seconds of looper time let the splash's delayed hand-over run; Robolectric
            // only records the intent it starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(main, next).setup().get();
            // the covers of the six rankings, which the ranking tab asks for
            events.await(RankingItemsResultEvent.class, 6);
            // A last idle lets the screen apply what arrived before its views are printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(main.getSimpleName() + " shows:");
            print(screen.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("and over it a dialog:");
                    print(dialog.getWindow().getDecorView());
                }
            }
        }

        /**
         * Prints the texts of the shown views; of a pager, only the page in view.
         */
        private static void print(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    // A pager keeps neighbouring pages attached. Only the child whose left edge
                    // equals the scroll offset is in view, e.g. the child at left 1080 when
                    // scrollX is 1080.
                    if (!(group instanceof ViewPager) || child.getLeft() == group.getScrollX()) {
                        print(child);
                    }
                }
            }
        }
    }
}
