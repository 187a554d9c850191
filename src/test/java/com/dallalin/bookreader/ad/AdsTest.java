/*
 * Exercises the ad layer under Robolectric. Each test loads providers or wrappers, idles the main
 * looper so their queued callbacks run, and then checks what was shown, which provider is still
 * ready and what the containers hold. Providers and wrappers are shared INSTANCE objects, so some
 * tests release or reload them first. setUp reloads the reader wrappers' versions, and tearDown
 * restores the subscription flag and the global ad switch. Remote config is answered from a
 * temporary JSON file whose path goes in a system property for the length of one fetch.
 */
package com.dallalin.bookreader.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.admob.AdmobBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.admob.AdmobRewardVideoHelper;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderAdProvider;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderHalfAdProvider;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderRewardVideoProvider;
import com.dallalin.bookreader.ad.providers.applovin.AppLovinInterstitialProvider;
import com.dallalin.bookreader.ad.providers.fb.FBAdDialogProvider;
import com.dallalin.bookreader.ad.providers.fb.FBBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.fb.FBBookDetailProvider;
import com.dallalin.bookreader.ad.providers.fb.FBReaderAdProvider;
import com.dallalin.bookreader.ad.providers.fb.FBStartAdProvider;
import com.dallalin.bookreader.ad.providers.ironsource.IronSourceReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderNativeHalfAdProvider;
import com.dallalin.bookreader.ad.providers.unity.UnityReaderVideoProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleReaderAdProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderNativeAdWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderVideoAdWrapperV2;
import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.app.SplashActivity;
import com.dallalin.bookreader.common.core.base.AppBaseHelper;
import com.dallalin.bookreader.core.index.event.CategoryResultEvent;
import com.dallalin.bookreader.core.index.event.RankingItemsResultEvent;
import com.dallalin.bookreader.core.index.event.RankingsResultEvent;
import com.dallalin.bookreader.core.reader.utils.ReaderUtils;
import com.dallalin.googleplay.SubscriptionManager;
import com.ebooktxt.reader.novel.romance.R;
import com.facebook.ads.NativeAdLayout;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A plain Activity is enough as the context and parent for ad views, and it gives the
     * back-to-foreground tests a lifecycle to pause and resume.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // Only makes sure the manifest's application exists; the returned application is not used.
        TestApp.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // the SDK starts of App.initThirdPartySdks complete
        idle();
        // A fresh install reads reader ad version 1
        ReaderAdWrapper.init();
        // Each wrapper loads its version in its own call, so all three are reloaded to start every
        // test from the same settings.
        ReaderNativeAdWrapper.loadWrapperVersion();
        ReaderAdHalfProviderWrapper.loadWrapperVersion();
    }

    @After
    public void tearDown() {
        // Resets a subscribed user or a switched-off ad flag so it cannot leak into the next test;
        // this runs even after a failed assertion.
        SubscriptionManager.getInstance().setSubscribedForTest(false);
        AdConfig.ADS_ENABLED = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageNativeAdIsDrawnOnceLoadedAndAnEmptySlotIsHidden() {
        FrameLayout detail = new FrameLayout(activity);
        FBBookDetailProvider.INSTANCE.loadAd();
        FBBookDetailProvider.INSTANCE.show(activity, detail);
        // Shown before any load callback has run, the empty slot is expected to be hidden.
        assertEquals(View.GONE, detail.getVisibility());

        idle();
        FBBookDetailProvider.INSTANCE.show(activity, detail);
        // The repeated show must still leave a single ad view in the container.
        FBBookDetailProvider.INSTANCE.show(activity, detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(1, detail.getChildCount());
        assertTrue(detail.getChildAt(0) instanceof NativeAdLayout);
        // The AdChoices container receives exactly one view.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ad_choices_container)).getChildCount());

        FrameLayout dialog = new FrameLayout(activity);
        FBAdDialogProvider.INSTANCE.loadAd();
        idle();
        FBAdDialogProvider.INSTANCE.show(activity, dialog);
        assertNotNull(dialog.findViewById(R.id.native_ad_title));
    }

    @Test
    public void readerNativeAdsShowOnceAndHalfAdsArePinnedBelowTheGivenMargin() {
        FrameLayout page = new FrameLayout(activity);
        MediationReaderAdProvider.INSTANCE.loadAd();
        idle();
        // showAd reports true once it has put an ad into the page. That ad is then used up, so
        // isAdReady turns false.
        assertTrue(MediationReaderAdProvider.INSTANCE.showAd(activity, page, false));
        assertNotNull(page.findViewById(R.id.unifyview));
        assertFalse(MediationReaderAdProvider.INSTANCE.isAdReady());

        FrameLayout half = new FrameLayout(activity);
        // Half the screen height as the top margin is expected to be refused, while a margin of 40
        // pixels is accepted.
        int tooLow = activity.getResources().getDisplayMetrics().heightPixels / 2;
        MediationReaderHalfAdProvider.INSTANCE.loadAd();
        idle();
        assertFalse(MediationReaderHalfAdProvider.INSTANCE.showHalfAd(activity, half, false, tooLow));
        assertTrue(MediationReaderHalfAdProvider.INSTANCE.showHalfAd(activity, half, false, 40));
        // The half ad is pinned to the top of its container at the given margin.
        assertPinned(half, 40);

        FrameLayout mopub = new FrameLayout(activity);
        MopubReaderNativeHalfAdProvider.INSTANCE.load(activity);
        idle();
        assertTrue(MopubReaderNativeHalfAdProvider.INSTANCE.showAtMargin(activity, mopub, false, 30));
        assertNotNull(mopub.findViewById(R.id.native_title));
        assertPinned(mopub, 30);
    }

    /**
     * Only the vertical gravity bits are compared, so a horizontal flag does not break the check.
     * E.g. TOP combined with CENTER_HORIZONTAL still counts as TOP.
     */
    private static void assertPinned(FrameLayout container, int topMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(topMargin, params.topMargin);
    }

    @Test
    public void readerInterstitialsLoadShowAndClose() {
        // Callbacks append in order, so the list records the sequence of loads and closes across
        // both networks.
        List<String> events = new ArrayList<>();
        MediationReaderInterstitialAdProvider.INSTANCE.loadAd(activity, new MediationReaderInterstitialAdProvider.InterstitialCallback() {
            public void onLoaded() { events.add("mediation loaded"); }

            public void onFailed(int errorCode) { events.add("mediation failed"); }

            public void onClosed() { events.add("mediation closed"); }
        });
        MopubReaderInterstitialAdProvider.INSTANCE.load(activity, new MopubReaderInterstitialAdProvider.InterstitialListener() {
            public void onAdLoaded(MoPubInterstitial interstitial) { events.add("mopub loaded"); }

            public void onAdFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) { events.add("mopub failed"); }

            public void onAdDismissed(MoPubInterstitial interstitial) { events.add("mopub dismissed"); }
        });
        idle();
        // Both shows happen before the next idle, which is why the expected list has both loads
        // ahead of both closes.
        assertTrue(MediationReaderInterstitialAdProvider.INSTANCE.showAd());
        assertTrue(MopubReaderInterstitialAdProvider.INSTANCE.show());
        idle();
        assertEquals(List.of("mediation loaded", "mopub loaded", "mediation closed", "mopub dismissed"), events);
        // A shown interstitial is used up until the next load.
        assertFalse(MediationReaderInterstitialAdProvider.INSTANCE.isAdReady());
        assertFalse(MopubReaderInterstitialAdProvider.INSTANCE.isReady());
    }

    @Test
    public void closingAMediatedRewardedVideoLoadsTheNext() {
        MediationReaderRewardVideoProvider.INSTANCE.loadAd(activity);
        idle();
        // Showing consumes the ad. The following idle delivers the close, which is expected to
        // load the next ad without another loadAd call.
        assertTrue(MediationReaderRewardVideoProvider.INSTANCE.showAd());
        assertFalse(MediationReaderRewardVideoProvider.INSTANCE.isAdReady());
        idle();
        assertTrue(MediationReaderRewardVideoProvider.INSTANCE.isAdReady());
    }

    @Test
    public void aRewardedVideoShownOnLoadIsFollowedByOneThatWaitsForTheNextShow() {
        AdmobRewardVideoHelper helper = new AdmobRewardVideoHelper();
        // Nothing is loaded yet, so this show fails. As the steps below show, the helper then
        // shows the ad as soon as it loads.
        assertFalse(helper.showAd(activity));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // runOneTask advances a single queued callback, so each step of the load, show, close and
        // reload chain is checked in order, where idle would run them all.
        looper.runOneTask(); // loaded: shown
        looper.runOneTask(); // closed: the next is requested
        looper.runOneTask(); // loaded: kept
        assertTrue(helper.isAdReady());
        // The helper here is a new object rather than a shared INSTANCE, so it is destroyed at the
        // end of the test.
        helper.destroy(activity);
    }

    @Test
    public void rewardedVideoV2GivesUnityTwoShowsThenRotatesByTheStoredCount() {
        // The stored rotation count starts at zero so the provider order below is fixed.
        AdPrefs.putLong("reader_video_ad_count", 0L);
        ReaderVideoAdWrapperV2.INSTANCE.loadVideoAd(activity);
        idle();
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // Unity
        idle();
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // Unity
        // Unity's shows are used up: the load takes the pair of the stored count (a ready Unity
        // skips it, so it may not have run before)
        ReaderVideoAdWrapperV2.INSTANCE.loadVideoAd(activity);
        idle();
        // The count is still 0 after the two Unity shows, so those shows were not counted.
        assertEquals(0L, AdPrefs.getLong("reader_video_ad_count", -1L));
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 0: IronSource
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 1: Vungle, now used up
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 2: Unity
        idle();
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 0: IronSource
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 1: Unity in Vungle's place
        // Five shows were counted, three after the reload and two after the idle; the two earlier
        // Unity shows were not.
        assertEquals(5L, AdPrefs.getLong("reader_video_ad_count", -1L));
    }

    @Test
    public void bannerIsShownOnceLoadedAndAVungleAdIsTakenDownOnDestroy() {
        FrameLayout banner = new FrameLayout(activity);
        MopubReaderAdProvider.INSTANCE.load(activity, banner);
        idle();
        // The banner view is added only by show, after the load has been delivered.
        MopubReaderAdProvider.INSTANCE.show(banner);
        assertTrue(banner.getChildAt(0) instanceof MoPubView);

        FrameLayout page = new FrameLayout(activity);
        VungleReaderAdProvider.INSTANCE.init();
        idle();
        VungleReaderAdProvider.INSTANCE.show(activity, page, false);
        // The Vungle ad sits inside a wrapper view that the provider adds to the page, and destroy
        // is checked on that wrapper's children.
        ViewGroup wrapper = (ViewGroup) page.getChildAt(0);
        assertEquals(1, wrapper.getChildCount());
        VungleReaderAdProvider.INSTANCE.destroy();
        assertEquals(0, wrapper.getChildCount());
    }

    /** Answers the next remote-config fetch with the given values, as the Firebase server would. */
    private void fetchRemoteConfig(String json) throws IOException {
        // A new temporary file for each fetch, so one test's values cannot reach a later fetch.
        File file = File.createTempFile("remoteconfig", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property is cleared in finally, so later fetches do not read this file even if the
        // fetch throws.
        System.setProperty("remoteconfig.file", file.getPath());
        try {
            AdRemoteConfig.fetchRemoteConfig(activity);
            // Idling delivers the fetch's completion before the file is removed.
            idle();
        } finally {
            System.clearProperty("remoteconfig.file");
            file.delete();
        }
    }

    @Test
    public void remoteConfigFetchStoresTheServersValuesAndPointsTheHostsAtTheRemoteOnes() throws IOException {
        // The values before any fetch are version 1, a max count of 10, reporting on, remote hosts
        // off and no new app package.
        assertEquals(1, AdRemoteConfig.getReaderAdVersion());
        assertEquals(10L, AdRemoteConfig.getBatmobiNativeMaxCount());
        assertTrue(AdRemoteConfig.isReportEnabled());
        assertFalse(AdRemoteConfig.isRemoteUrlEnabled());
        assertNull(AdRemoteConfig.getNewAppPackageName());

        // With the remote hosts enabled in the answer, the fetch is expected to switch the API
        // host and the chapter host at once, besides storing the plain values.
        fetchRemoteConfig("{\"reader_ad_version\": 2, \"batmobi_native_max_count\": 3, \"report_enabled\": false,"
                + " \"new_app_package_name\": \"next.app\", \"announcement\": \"News\", \"remote_url_enabled_2\": true,"
                + " \"remote_url_host_2\": \"http://api.remote\", \"remote_url_host_chapter_2\": \"http://chapters.remote\"}");
        assertEquals(2, AdRemoteConfig.getReaderAdVersion());
        assertEquals(3L, AdRemoteConfig.getBatmobiNativeMaxCount());
        assertFalse(AdRemoteConfig.isReportEnabled());
        assertEquals("next.app", AdRemoteConfig.getNewAppPackageName());
        assertEquals("News", AdRemoteConfig.getAnnouncement());
        assertEquals("http://api.remote", AppBaseHelper.getApiHost());
        assertEquals("/b/1", ReaderUtils.getChapterId("http://chapters.remote/b/1"));

        // Without the remote hosts the setting (here none: the placeholder) applies again
        fetchRemoteConfig("{}");
        assertEquals(System.getProperty(AppBaseHelper.API_HOST_PROPERTY, "http://localhost:8080"), AppBaseHelper.getApiHost());
        // An empty answer also brings back the default max count, so fetched values do not stick.
        assertEquals(10L, AdRemoteConfig.getBatmobiNativeMaxCount());
    }

    @Test
    public void dailyResetClearsTheCountersOnceADay() {
        // the app's start has made today's reset
        AdPrefs.put(AdRemoteConfig.READER_BATMOBI_NATIVE_INDEX_KEY, 7L);
        AdRemoteConfig.disableSubscribeDialog();
        // A second reset on the same day changes nothing, so the index stays at 7.
        AdRemoteConfig.resetDailyCounters();
        assertEquals(7L, AdRemoteConfig.getBatmobiNativeIndex());

        // Moving the last reset back a full 24 hours makes the next reset due. The index then
        // returns to 0 and the disabled subscribe dialog is enabled again.
        AdPrefs.put(AdRemoteConfig.LAST_TIMESTAMP_KEY, System.currentTimeMillis() - 24 * 3600 * 1000L);
        AdRemoteConfig.resetDailyCounters();
        assertEquals(0L, AdRemoteConfig.getBatmobiNativeIndex());
        assertTrue(AdRemoteConfig.isSubscribeDialogEnabled());
    }

    @Test
    public void noAdIsShownToASubscriberOrWithTheAdSwitchOff() {
        // Releasing first drops whatever an earlier test left loaded in the shared wrapper.
        ReaderAdWrapper.INSTANCE.releaseInterstitialAd(activity);
        ReaderAdWrapper.INSTANCE.loadInterstitialAd(activity);
        idle();
        SubscriptionManager.getInstance().setSubscribedForTest(true);
        // Either a subscription or the global switch blocks the show on its own, even though an ad
        // is loaded.
        assertFalse(ReaderAdWrapper.INSTANCE.showInterstitialAd(activity));
        SubscriptionManager.getInstance().setSubscribedForTest(false);
        AdConfig.ADS_ENABLED = false;
        assertFalse(ReaderAdWrapper.INSTANCE.showInterstitialAd(activity));
        AdConfig.ADS_ENABLED = true;
        // With both cleared, the same loaded ad now shows.
        assertTrue(ReaderAdWrapper.INSTANCE.showInterstitialAd(activity));
    }

    @Test
    public void readerInterstitialFallsBackAfterFacebooksWaitAndShowsTheFirstReady() {
        ReaderAdWrapper.INSTANCE.releaseInterstitialAd(activity);
        ReaderAdWrapper.INSTANCE.loadInterstitialAd(activity);
        FBReaderAdProvider.INSTANCE.release(activity); // Facebook never answers
        idle();
        // Before the wait for Facebook runs out, nothing is shown, even if another network has
        // already loaded.
        assertFalse(ReaderAdWrapper.INSTANCE.showInterstitialAd(activity));

        // 3000 ms of looper time passes the wait. Mediation is ready and MoPub is not, so the show
        // takes mediation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(MediationReaderInterstitialAdProvider.INSTANCE.isAdReady());
        assertFalse(MopubReaderInterstitialAdProvider.INSTANCE.isReady());
        assertTrue(ReaderAdWrapper.INSTANCE.showInterstitialAd(activity));

        idle(); // the closed ad starts the chain again, and Facebook answers now
        assertTrue(FBReaderAdProvider.INSTANCE.isReady());
        assertTrue(ReaderAdWrapper.INSTANCE.showInterstitialAd(activity));
        // Facebook, now ready and first in line, is the network that gets used up.
        assertFalse(FBReaderAdProvider.INSTANCE.isReady());
    }

    @Test
    public void readerInterstitialVersion2ShowsIronSourceThenVungle() throws IOException {
        // Version 2 makes the wrapper show IronSource and then Vungle, and each show uses up its
        // network.
        fetchRemoteConfig("{\"reader_ad_version\": 2}");
        ReaderAdWrapper.INSTANCE.loadInterstitialAd(activity);
        idle();
        assertTrue(ReaderAdWrapper.INSTANCE.showInterstitialAd(activity));
        assertFalse(IronSourceReaderInterstitialAdProvider.INSTANCE.isReady());
        assertTrue(ReaderAdWrapper.INSTANCE.showInterstitialAd(activity));
        assertFalse(VungleReaderInterstitialAdProvider.INSTANCE.isReady());
    }

    @Test
    public void readerNativeAdsTakeBothNetworksOfTheRemoteVersion() throws IOException {
        // The same checks run for version 1 and then version 2, each after its own fetch.
        for (int version = 1; version <= 2; version++) {
            fetchRemoteConfig("{\"reader_ad_version\": " + version + "}");
            FrameLayout[] pages = {new FrameLayout(activity), new FrameLayout(activity)};
            FrameLayout[] halves = {new FrameLayout(activity), new FrameLayout(activity)};
            // These calls only start the loads. The loop then places one ad into each of two pages
            // and each of two half containers.
            ReaderNativeAdWrapper.INSTANCE.loadNativeAd(activity, pages[0]);
            ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAd(activity, halves[0]);
            idle();
            for (int i = 0; i < 2; i++) {
                ReaderNativeAdWrapper.INSTANCE.loadNativeAdWithFlag(activity, pages[i], false);
                ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAdAt(activity, halves[i], 40, false);
                assertPinned(halves[i], 40);
            }
            // Batmobi's ad beside the Admob mediation one (version 1) or MoPub's (version 2)
            Set<Integer> expected = Set.of(R.id.native_ad_media, version == 1 ? R.id.unifyview : R.id.native_title);
            // Across the two containers, both of the version's networks must appear in either
            // order, which is why sets are compared.
            assertEquals(expected, networks(pages));
            assertEquals(expected, networks(halves));
        }
    }

    /**
     * Collects which of the three marker ids appear in the containers. Duplicates collapse, so two
     * ads from one network count once.
     */
    private static Set<Integer> networks(FrameLayout[] containers) {
        Set<Integer> found = new HashSet<>();
        for (FrameLayout container : containers) {
            for (int id : new int[]{R.id.native_ad_media, R.id.unifyview, R.id.native_title}) {
                if (container.findViewById(id) != null) {
                    found.add(id);
                }
            }
        }
        return found;
    }

    @Test
    public void rewardedVideoV1GivesUnityTwoShowsThenMediation() {
        // Version 1, the default after setUp, plays Unity for two shows and then takes mediation.
        ReaderAdWrapper.INSTANCE.loadVideoAd(activity);
        idle();
        assertTrue(ReaderAdWrapper.INSTANCE.showVideoAd(activity)); // Unity
        idle();
        assertTrue(ReaderAdWrapper.INSTANCE.showVideoAd(activity)); // Unity
        idle();
        assertTrue(MediationReaderRewardVideoProvider.INSTANCE.isAdReady());
        assertTrue(ReaderAdWrapper.INSTANCE.showVideoAd(activity)); // Mediation
        assertFalse(MediationReaderRewardVideoProvider.INSTANCE.isAdReady());
        // Unity is expected to be ready again once mediation has been used.
        assertTrue(UnityReaderVideoProvider.INSTANCE.isReady());
    }

    @Test
    public void backToForegroundAdShowsTheFirstReadyAndEachLoadsItsNext() {
        // After prepare, each show takes the first ready network in the order Facebook, Admob,
        // Vungle and AppLovin.
        BackForeProviderWrapper.INSTANCE.prepare();
        idle();
        assertTrue(BackForeProviderWrapper.INSTANCE.show(activity));
        assertFalse(FBBackForeAdProvider.INSTANCE.isReady());
        assertTrue(BackForeProviderWrapper.INSTANCE.show(activity));
        assertFalse(AdmobBackForeAdProvider.INSTANCE.isAdReady());
        assertTrue(BackForeProviderWrapper.INSTANCE.show(activity));
        assertFalse(VungleBackForeAdProvider.INSTANCE.isReady());
        assertTrue(BackForeProviderWrapper.INSTANCE.show(activity)); // AppLovin
        // A fifth show finds no network ready and returns false.
        assertFalse(BackForeProviderWrapper.INSTANCE.show(activity));

        // One idle delivers the closes, after which every network is expected to have loaded
        // again.
        idle();
        assertTrue(FBBackForeAdProvider.INSTANCE.isReady() && AdmobBackForeAdProvider.INSTANCE.isAdReady()
                && VungleBackForeAdProvider.INSTANCE.isReady() && AppLovinInterstitialProvider.INSTANCE.isAdReady());
    }

    @Test
    public void startAdLoadsAtTheSplashAndShowsOnceTheMainScreenIsUpOnlyInTheForeground() throws Exception {
        // The splash prefetches index data from the book server, so the server must be up and the
        // hosts must point at it.
        TestServer.start();
        TestServer.Events prefetch = new TestServer.Events();
        prefetch.register();
        // The Facebook start provider is a private field of the wrapper, so it is read by
        // reflection to check its readiness.
        Field field = StartProviderWrapper.class.getDeclaredField("fbStartProvider");
        field.setAccessible(true);
        FBStartAdProvider facebook = (FBStartAdProvider) field.get(StartProviderWrapper.INSTANCE);
        // Granted in advance, so the splash finds the permission already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (boolean foreground : new boolean[]{true, false}) {
            // Clearing makes each round wait only for the events of its own splash.
            prefetch.clear();
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // Eight prefetch results must arrive before the ad is checked: six ranking item lists,
            // the categories and the rankings.
            prefetch.await(RankingItemsResultEvent.class, 6);
            prefetch.await(CategoryResultEvent.class);
            prefetch.await(RankingsResultEvent.class);
            assertTrue(facebook.isReady());
            // the splash goes behind another screen of the app, or the app to the background
            splash.pause().stop();
            if (!foreground) {
                // Only in the background round is the last visible activity stopped as well.
                controller.pause().stop();
            }
            // Three seconds let the splash move on to MainActivity in both rounds. The ad is used
            // up only in the foreground round, so isReady ends equal to !foreground.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
            assertEquals(!foreground, facebook.isReady());
            // Runs whatever the three seconds left queued, before the next round starts.
            idle();
        }
        // Unregistered so the handler stops collecting events once the test is done.
        prefetch.unregister();
    }

    @Test
    public void backToForegroundAdShowsOnAReturnButNotOnTheReturnFromAClickedAd() {
        BackForeProviderWrapper.INSTANCE.prepare();
        idle();
        // A full stop, restart and resume counts as a return to the app, so the ad shows and is
        // used up.
        controller.pause().stop().restart().resume();
        assertFalse(FBBackForeAdProvider.INSTANCE.isReady());
        idle(); // closed, the next is loaded

        // After a click, the next return is expected to skip the ad and leave it ready; the return
        // after that shows it again.
        BackForeProviderWrapper.INSTANCE.onAdClicked();
        controller.pause().stop().restart().resume();
        assertTrue(FBBackForeAdProvider.INSTANCE.isReady());
        controller.pause().stop().restart().resume();
        assertFalse(FBBackForeAdProvider.INSTANCE.isReady());
    }
}
