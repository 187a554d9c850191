package com.dallalin.bookreader.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderAdProvider;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderHalfAdProvider;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderRewardVideoProvider;
import com.dallalin.bookreader.ad.providers.fb.FBAdDialogProvider;
import com.dallalin.bookreader.ad.providers.fb.FBBookDetailProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderNativeHalfAdProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleReaderAdProvider;
import com.dallalin.bookreader.ad.wrappers.ReaderVideoAdWrapperV2;
import com.ebooktxt.reader.novel.romance.R;
import com.facebook.ads.NativeAdLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestApp.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK starts that App.initThirdPartySdks makes and these providers rely on
        MoPub.initializeSdk(activity, new SdkConfiguration.Builder("unit").build(), () -> { });
        Vungle.init("app", activity, new InitCallback() {
            public void onSuccess() { }

            public void onError(Throwable throwable) { }

            public void onAutoCacheAdAvailable(String placementId) { }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageNativeAdIsDrawnOnceLoadedAndAnEmptySlotIsHidden() {
        FrameLayout detail = new FrameLayout(activity);
        FBBookDetailProvider.INSTANCE.loadAd();
        FBBookDetailProvider.INSTANCE.show(activity, detail);
        assertEquals(View.GONE, detail.getVisibility());

        idle();
        FBBookDetailProvider.INSTANCE.show(activity, detail);
        FBBookDetailProvider.INSTANCE.show(activity, detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(1, detail.getChildCount());
        assertTrue(detail.getChildAt(0) instanceof NativeAdLayout);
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
        assertTrue(MediationReaderAdProvider.INSTANCE.showAd(activity, page, false));
        assertNotNull(page.findViewById(R.id.unifyview));
        assertFalse(MediationReaderAdProvider.INSTANCE.isAdReady());

        FrameLayout half = new FrameLayout(activity);
        int tooLow = activity.getResources().getDisplayMetrics().heightPixels / 2;
        MediationReaderHalfAdProvider.INSTANCE.loadAd();
        idle();
        assertFalse(MediationReaderHalfAdProvider.INSTANCE.showHalfAd(activity, half, false, tooLow));
        assertTrue(MediationReaderHalfAdProvider.INSTANCE.showHalfAd(activity, half, false, 40));
        assertPinned(half, 40);

        FrameLayout mopub = new FrameLayout(activity);
        MopubReaderNativeHalfAdProvider.INSTANCE.load(activity);
        idle();
        assertTrue(MopubReaderNativeHalfAdProvider.INSTANCE.showAtMargin(activity, mopub, false, 30));
        assertNotNull(mopub.findViewById(R.id.native_title));
        assertPinned(mopub, 30);
    }

    private static void assertPinned(FrameLayout container, int topMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(topMargin, params.topMargin);
    }

    @Test
    public void readerInterstitialsLoadShowAndClose() {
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
        assertTrue(MediationReaderInterstitialAdProvider.INSTANCE.showAd());
        assertTrue(MopubReaderInterstitialAdProvider.INSTANCE.show());
        idle();
        assertEquals(List.of("mediation loaded", "mopub loaded", "mediation closed", "mopub dismissed"), events);
        assertFalse(MediationReaderInterstitialAdProvider.INSTANCE.isAdReady());
        assertFalse(MopubReaderInterstitialAdProvider.INSTANCE.isReady());
    }

    @Test
    public void closingAMediatedRewardedVideoLoadsTheNext() {
        MediationReaderRewardVideoProvider.INSTANCE.loadAd(activity);
        idle();
        assertTrue(MediationReaderRewardVideoProvider.INSTANCE.showAd());
        assertFalse(MediationReaderRewardVideoProvider.INSTANCE.isAdReady());
        idle();
        assertTrue(MediationReaderRewardVideoProvider.INSTANCE.isAdReady());
    }

    @Test
    public void rewardedVideoV2GivesUnityTwoShowsThenRotatesByTheStoredCount() {
        AdPrefs.putLong("reader_video_ad_count", 0L);
        ReaderVideoAdWrapperV2.INSTANCE.loadVideoAd(activity);
        idle();
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // Unity
        idle();
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // Unity
        idle();
        assertEquals(0L, AdPrefs.getLong("reader_video_ad_count", -1L));
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 0: IronSource
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 1: Vungle, now used up
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 2: Unity
        idle();
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 0: IronSource
        assertTrue(ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)); // 1: Unity in Vungle's place
        assertEquals(5L, AdPrefs.getLong("reader_video_ad_count", -1L));
    }

    @Test
    public void bannerIsShownOnceLoadedAndAVungleAdIsTakenDownOnDestroy() {
        FrameLayout banner = new FrameLayout(activity);
        MopubReaderAdProvider.INSTANCE.load(activity, banner);
        idle();
        MopubReaderAdProvider.INSTANCE.show(banner);
        assertTrue(banner.getChildAt(0) instanceof MoPubView);

        FrameLayout page = new FrameLayout(activity);
        VungleReaderAdProvider.INSTANCE.init();
        idle();
        VungleReaderAdProvider.INSTANCE.show(activity, page, false);
        ViewGroup wrapper = (ViewGroup) page.getChildAt(0);
        assertEquals(1, wrapper.getChildCount());
        VungleReaderAdProvider.INSTANCE.destroy();
        assertEquals(0, wrapper.getChildCount());
    }
}
