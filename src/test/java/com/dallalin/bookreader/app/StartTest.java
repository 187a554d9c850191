/*
 * Drives the app's startup in Robolectric: the manifest's launcher asks for storage, and the
 * answer decides whether the splash prefetches and opens the main screen, offers the system
 * settings, or closes. setUp starts TestServer and registers an event collector before each test.
 * tearDown destroys every main screen and clears the forced subscription flag, so no test's
 * screens or subscription leak into the next. splash() and main() are the only ways screens get
 * built, and main() records each controller so tearDown can reach it. Later tests cover the tab
 * pages, leaving with back twice, and which dialog the main screen shows when it starts.
 */
package com.dallalin.bookreader.app;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.common.dialog.SubscribeDialog;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.event.CategoryResultEvent;
import com.dallalin.bookreader.core.index.event.RankingItemsResultEvent;
import com.dallalin.bookreader.core.index.event.RankingsResultEvent;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.SubscriptionManager;
import com.ebooktxt.reader.novel.romance.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The one permission the splash requests. The helpers also grant it and set its rationale flag
     * through this constant.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Collects events posted during a test. The tests block on it until the prefetch results they
     * expect have arrived.
     */
    private final TestServer.Events events = new TestServer.Events();
    /**
     * Holds every controller built by main(), in build order, so tearDown can take each screen
     * down.
     */
    private final List<ActivityController<MainActivity>> screens = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.start();
        events.register();
    }

    @After
    public void tearDown() {
        // the tabs' event receivers leave with their screen
        for (ActivityController<MainActivity> screen : screens) {
            // Pause, then stop, then destroy keeps the lifecycle order a real screen goes through
            // when it leaves.
            screen.pause().stop().destroy();
        }
        events.unregister();
        // The subscription flag lives in a process-wide singleton. Resetting it keeps one test's
        // forced subscription from changing which dialog the next test's main screen shows.
        SubscriptionManager.getInstance().setSubscribedForTest(false);
    }

    private static void idle() {
        // Runs the messages already due on the main looper, so posted callbacks, clicks and event
        // deliveries take effect before asserting. Delayed messages stay queued until the clock is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Boots the launcher of the manifest, which asks for storage, and gives the answer.
     */
    private SplashActivity splash(int answer, boolean mayAskAgain) {
        // Resolving the launch intent from the manifest, instead of naming the activity, lets the
        // next assertion prove that SplashActivity is the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, and the splash requests storage during these.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertArrayEquals(new String[]{STORAGE}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // The permission request shows up as a started activity. Taking it off the queue leaves
        // only what the splash starts afterwards for later getNextStartedActivity calls.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // Only a grant changes the app's permission state, so a denial leaves storage ungranted.
        if (answer == PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        // After a denial, false means the system won't ask again (denied for good) and true means
        // refused once. The second test traces both branches.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, mayAskAgain);
        // Delivers the answer as the system would, then idles so whatever the splash posts in
        // response runs before the caller checks it.
        splash.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{answer});
        idle();
        return splash;
    }

    /**
     * Builds and fully sets up a main screen from the given intent. The controller is kept so
     * tearDown can destroy the screen.
     */
    private MainActivity main(Intent intent) {
        screens.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    @Test
    public void theAppBootsThroughItsManifestAndWithStorageTheSplashPrefetchesAndOpensTheMainScreen() {
        assertTrue(app instanceof App);
        SplashActivity splash = splash(PERMISSION_GRANTED, false);
        // With storage granted, the first thing the splash does is start DownloadService.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A code of 0 is what the prefetch results carry on success.
        assertEquals(0, events.await(RankingsResultEvent.class).code);
        assertEquals(0, events.await(CategoryResultEvent.class).code);
        events.await(RankingItemsResultEvent.class, 6);
        // The prefetch has finished, but the splash has not moved on yet, because its hand-off to
        // the main screen is delayed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the main looper by three seconds runs the delayed hand-off. idle() alone would
        // not run it, since the task is not yet due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = main(next);
        // The main screen opens on the ranking tab.
        assertEquals(MainTab.TAB_RANKING, main.getCurrentTab());
    }

    @Test
    public void storageRefusedForGoodOffersTheSettingsAndRefusedOnceCloses() {
        // A denial with no rationale leads to the easypermissions settings offer, started as its
        // holder activity.
        SplashActivity splash = splash(PERMISSION_DENIED, false);
        Intent offer = shadowOf(splash).getNextStartedActivity();
        assertEquals(pub.devrel.easypermissions.AppSettingsDialog.HolderActivity.class.getName(),
                offer.getComponent().getClassName());
        // This splash stays open, waiting for the result of the settings screen.
        assertFalse(splash.isFinishing());

        // A fresh splash whose denial still allows asking again closes without starting anything.
        SplashActivity refusedOnce = splash(PERMISSION_DENIED, true);
        assertTrue(refusedOnce.isFinishing());
        assertNull(shadowOf(refusedOnce).getNextStartedActivity());

        // granted in the system's settings, which answer cancelled: startup goes on
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(splash).receiveResult(offer, Activity.RESULT_CANCELED, null);
        assertFalse(splash.isFinishing());
        // Startup resumes as in the granted path, starting DownloadService first.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tabsKeepTheirPagesAndBackTwiceWithinTwoSecondsLeaves() {
        MainActivity main = main(MainActivity.createIntent(app, 1));
        main.setCurrentTab(MainTab.TAB_CATEGORY);
        idle();
        // The snapshot is taken after visiting the category tab, so both the ranking and category
        // pages exist.
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        main.setCurrentTab(MainTab.TAB_RANKING);
        idle();
        // Switching back neither adds nor removes fragments: the ranking page (index 0) is shown
        // and the category page (index 1) is only hidden.
        assertEquals(pages, main.getSupportFragmentManager().getFragments());
        assertFalse(pages.get(0).isHidden());
        assertTrue(pages.get(1).isHidden());

        // The clock is never advanced between the two presses. The first press only shows the tip
        // toast, and the second press finishes the screen.
        main.onBackPressed();
        assertEquals(app.getString(R.string.main_back_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void neverShowKeepsTheSubscriptionOfferAwayOnTheNextStarts() {
        // On this start, the main screen shows the subscription offer as its latest dialog.
        main(MainActivity.createIntent(app, 1));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof SubscribeDialog);
        // The neutral button is the "never show" choice. After it, the offer closes.
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(offer.isShowing());
        main(MainActivity.createIntent(app, 1));
        // The latest dialog is still the old one, so the second start showed no dialog at all.
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theForcedNewAppDialogOpensTheStoreListingElseAdsOfferTheSubscription() throws Exception {
        MainActivity main = main(MainActivity.createIntent(app, 1));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof SubscribeDialog);
        // Under the test runtime, billing is unavailable. Pressing subscribe ends in the
        // unavailable toast and leaves the user unsubscribed.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.subscription_billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(SubscriptionManager.getInstance().isSubscribed());

        // the remote flag comes on
        File config = File.createTempFile("remoteconfig", ".json");
        // The remote config is read from the file named by the remoteconfig.file property. The
        // fetch and idle apply the flag, then the property and file are removed so later fetches
        // find nothing.
        Files.write(config.toPath(), "{\"new_app_forced\": true, \"new_app_package_name\": \"next.app\"}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", config.getPath());
        AdRemoteConfig.fetchRemoteConfig(main);
        idle();
        System.clearProperty("remoteconfig.file");
        config.delete();

        // Even with the forced flag on, a subscribed user's start shows no new dialog.
        SubscriptionManager.getInstance().setSubscribedForTest(true);
        main(MainActivity.createIntent(app, 1));
        assertSame(offer, ShadowDialog.getLatestDialog());
        SubscriptionManager.getInstance().setSubscribedForTest(false);

        // Registers a store package that resolves the market intent for next.app, so the forced
        // dialog's button has an activity to open.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=next.app")).setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        main = main(MainActivity.createIntent(app, 1));
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(forced instanceof SubscribeDialog);
        // The forced dialog cannot be cancelled, so back or a touch outside leaves it showing.
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the store listing built from new_app_package_name, then
        // finishes the main screen.
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
    }
}
