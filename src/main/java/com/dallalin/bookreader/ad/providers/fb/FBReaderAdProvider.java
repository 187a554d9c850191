/*
 * Singleton for a Facebook interstitial in the reader that reports load results through
 * ReaderAdListener. loadAd answers at once if an ad is ready, ignores calls while a request is in
 * flight, and otherwise starts a request tied to the given listener. show displays a loaded ad
 * that the SDK has not invalidated. A failed load destroys the ad and clears the loading flag so a
 * new request can start, and release does the same for teardown. Clicks are reported to
 * BackForeProviderWrapper.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum FBReaderAdProvider {
    INSTANCE;

    /**
     * Callbacks for one load request. onAdLoaded receives null when loadAd found an ad already
     * ready, so implementations must accept a null Ad.
     */
    public interface ReaderAdListener {
        void onAdLoaded(Ad facebookAd);
        void onAdFailedToLoad(Ad facebookAd, AdError facebookAdError);
        void onAdDismissed(Ad facebookAd);
    }

    private static final String LOG_TAG = "FBReaderAdProvider";

    private InterstitialAd interstitialAd;

    /**
     * True from the start of a request until onAdLoaded or onError fires, or until release; it
     * blocks overlapping requests.
     */
    private boolean loading = false;

    public void loadAd(final ReaderAdListener listener) {
        if (isReady()) {
            KLog.d(LOG_TAG, "isReady = true");

            if(listener != null) {
                listener.onAdLoaded(null);
            }
            return;
        }

        // A listener passed during an active request is not stored, so only the listener of the
        // call that started the request hears its outcome.
        if (loading) {
            KLog.d(LOG_TAG, "isLoading = true");
            return;
        }

        KLog.d(LOG_TAG, "do load ad");
        loading = true;

        interstitialAd = new InterstitialAd(CommonUtil.context, "YOUR_FACEBOOK_READER_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                KLog.d(LOG_TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                KLog.d(LOG_TAG, "Interstitial ad dismissed.");

                if(listener != null) {
                    listener.onAdDismissed(ad);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if(interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }

                loading = false;
                KLog.d(LOG_TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());

                if(listener != null) {
                    listener.onAdFailedToLoad(ad, adError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                KLog.d(LOG_TAG, "Interstitial ad is loaded and ready to be displayed!");

                if(listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                BackForeProviderWrapper.INSTANCE.onAdClicked();
                KLog.d(LOG_TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                KLog.d(LOG_TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * Returns false for a missing, unloaded or invalidated ad and never starts a load, so callers
     * must call loadAd themselves.
     */
    public boolean show() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return false;
            } else {
                interstitialAd.show();
                return true;
            }
        }

        return false;
    }

    public void release(Activity activity) {
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        loading = false;
    }
}
