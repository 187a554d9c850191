/*
 * Loads and shows mediated rewarded video ads for the reader using two fields: a loaded ad waiting
 * to be shown, and the ad that was shown. loadAd gets a rewarded ad instance for the activity and
 * requests it; only the listener's load callback moves that instance into loadedRewardAd. showAd
 * shows that ad and moves it into shownRewardAd. When the shown ad closes, its listener destroys
 * it and, while the activity is still alive, starts the next load. resumeAd and pauseAd forward
 * lifecycle calls to the shown ad, and destroy releases both.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;
import android.os.Build;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.ironsource.IronSourceRewardedAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.base.klog.KLog;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import java.util.ConcurrentModificationException;

public enum MediationReaderRewardVideoProvider {
    INSTANCE;

    private static String logTag = "MediationReaderRewardVideoProvider";

    /**
     * Set only by a successful load and cleared by showAd or destroy; isAdReady depends on it.
     */
    private RewardedVideoAd loadedRewardAd;
    // Ad that has been shown; kept for resume, pause and destroy
    private RewardedVideoAd shownRewardAd;

    /**
     * No in-flight check is made, so each call before a load finishes issues a new request.
     */
    public void loadAd(final Activity activity) {
        if (isAdReady()) {
            return;
        }
        // The listener below captures this instance, so the load callback records exactly the
        // instance that loaded.
        final RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                KLog.d(logTag, "onRewardedVideoAdLoaded");
                loadedRewardAd = rewardedAd;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                KLog.d(logTag, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                KLog.d(logTag, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                KLog.d(logTag, "onRewardedVideoAdClosed");
                // With a null activity, both the destroy of the shown ad and the reload are
                // skipped, because both need the activity.
                if (activity == null) {
                    return;
                }
                // The shown ad is destroyed before the lifecycle checks, so it is released even
                // when the activity is closing.
                if (shownRewardAd != null) {
                    shownRewardAd.destroy(activity);
                    shownRewardAd = null;
                }
                // A finishing activity gets no reload. The destroyed check exists only from API
                // 17, the JELLY_BEAN_MR1 level.
                if (activity.isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                }
                // Preloads the next ad, which waits in loadedRewardAd until a later showAd.
                loadAd(activity);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                KLog.d(logTag, "onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                KLog.d(logTag, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                KLog.d(logTag, "onRewardedVideoAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {
                KLog.d(logTag, "onRewardedVideoCompleted");
            }
        });
        // The request carries extras for four adapters: muted audio for one network, none for two
        // others, and a placement list for the fourth.
        try {
            rewardedAd.loadAd("YOUR_READER_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder()
            .addNetworkExtrasBundle(ApplovinAdapter.class, new AppLovinExtras.Builder()
                    .setMuteAudio(true)
                    .build())
            .addNetworkExtrasBundle(IronSourceRewardedAdapter.class, null)
            .addNetworkExtrasBundle(UnityAdapter.class, null)
            .addNetworkExtrasBundle(VungleAdapter.class, new VungleExtrasBuilder(
                            new String[]{ "YOUR_VUNGLE_VIDEO_PLACEMENT_ID" }
                    )
                    .a(false)
                    .build())
                    .build());
        } catch (ConcurrentModificationException exception) {
            // The exception is only logged, and no field is changed on this path.
            KLog.e(exception);
        }
    }

    public boolean showAd() {
        if(!isAdReady()) {
            return false;
        }

        // The serving adapter's class name is logged before the show; String.valueOf keeps a null
        // name from failing.
        AdLogEventReader.INSTANCE.logMediationAdapter(String.valueOf(loadedRewardAd.getMediationAdapterClassName()));
        KLog.d(logTag, "MediationVideoAdapterClassName : " + loadedRewardAd.getMediationAdapterClassName());
        // Whether or not show throws, the ad moves from loaded to shown. isAdReady then turns
        // false, and a new loadAd is needed before the next show.
        try {
            loadedRewardAd.show();
        } catch (ConcurrentModificationException exception) {
            KLog.e(exception);
            shownRewardAd = loadedRewardAd;
            loadedRewardAd = null;
            return false;
        }
        shownRewardAd = loadedRewardAd;
        loadedRewardAd = null;

        return true;
    }

    public boolean isAdReady() {
        return loadedRewardAd != null && loadedRewardAd.isLoaded();
    }

    /**
     * Only the shown ad is resumed; an ad still waiting in loadedRewardAd is not.
     */
    public void resumeAd(Activity activity) {
        IronSource.a(activity);
        if (shownRewardAd != null) {
            shownRewardAd.resume(activity);
        }
    }

    /**
     * As in resumeAd, only the shown ad is paused.
     */
    public void pauseAd(Activity activity) {
        IronSource.b(activity);
        if (shownRewardAd != null) {
            shownRewardAd.pause(activity);
        }
    }

    /**
     * Destroys both the waiting ad and the shown ad and clears both fields, so the next loadAd
     * starts from nothing.
     */
    public void destroy(Activity activity) {
        if (loadedRewardAd != null) {
            loadedRewardAd.destroy(activity);
        }
        loadedRewardAd = null;

        if (shownRewardAd != null) {
            shownRewardAd.destroy(activity);
        }
        shownRewardAd = null;
    }
}
