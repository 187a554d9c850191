/*
 * Singleton for one Facebook interstitial. loadAd preloads an ad without showing it. show displays
 * a valid loaded ad, or if there is none, requests one that shows itself as soon as it loads. Each
 * dismissal triggers a new preload, so an ad is normally waiting for the next show. Clicks are
 * reported to BackForeProviderWrapper.
 */
package com.dallalin.bookreader.ad.providers.fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum FBBackForeAdProvider {
    INSTANCE;

    private static final String LOG_TAG = "FacebookBackForeAdProvider";

    private InterstitialAd interstitialAd;

    public void loadAd() {
        requestInterstitial(false);
    }

    /**
     * Each call replaces interstitialAd with a new request, destroying any pending or loaded ad.
     * With showWhenLoaded set, the ad shows itself on load through showOrLoad(false), which never
     * requests again and so cannot loop.
     */
    private void requestInterstitial(final boolean showWhenLoaded) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(CommonUtil.context, "YOUR_FACEBOOK_BACK_FORE_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                KLog.d(LOG_TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                KLog.d(LOG_TAG, "Interstitial ad dismissed.");
                // Preloads the next ad without auto-show, because loadAd passes false.
                loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                KLog.d(LOG_TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                KLog.d(LOG_TAG, "Interstitial ad is loaded and ready to be displayed!");
                if (showWhenLoaded) {
                    showOrLoad(false);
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

    /**
     * Ready means loaded and not invalidated by the SDK; an invalidated ad counts as not ready
     * even while isAdLoaded is true.
     */
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    public void show() {
        showOrLoad(true);
    }

    /**
     * With force false this only shows a valid loaded ad and otherwise does nothing. With force
     * true, a missing or invalidated ad is replaced by a request that shows on load. For example,
     * show() with an invalidated ad calls requestInterstitial(true), whose onAdLoaded then calls
     * showOrLoad(false) and displays the new ad.
     */
    public void showOrLoad(boolean force) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                if (force) {
                    requestInterstitial(true);
                }
            } else {
                interstitialAd.show();
            }
        } else {
            if (force) {
                requestInterstitial(true);
            }
        }
    }
}
