/*
 * Version-2 native ad path selected by ReaderNativeAdWrapper. It preloads the Batmobi and MoPub
 * native providers, then on each request shows one of them into the container, alternating which
 * is tried first.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.batmobi.BatmobiReaderAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderNativeAdProvider;

public enum ReaderNativeAdWrapperV2 {
    INSTANCE;

    /**
     * Independent of the first wrapper's counter. Parity selects MoPub first on even counts and
     * Batmobi first on odd ones.
     */
    private int requestCount = 0;


    public void initNativeAd(Activity activity, FrameLayout container) {
        if (!AdConfig.isAdEnabled())
            return;
        BatmobiReaderAdProvider.INSTANCE.load(activity);
        MopubReaderNativeAdProvider.INSTANCE.load(activity);
    }


    public void requestNativeAd(Activity activity, FrameLayout container, boolean isLandscape) {
        if (!AdConfig.isAdEnabled())
            return;
        // The fallback provider is tried only when the first show call returns false, and its own
        // result is ignored.
        if (requestCount % 2 == 0) {
            if (!MopubReaderNativeAdProvider.INSTANCE.show(activity, container, isLandscape)) {
                BatmobiReaderAdProvider.INSTANCE.show(activity, container, isLandscape);
            }
        } else {
            if (!BatmobiReaderAdProvider.INSTANCE.show(activity, container, isLandscape)) {
                MopubReaderNativeAdProvider.INSTANCE.show(activity, container, isLandscape);
            }
        }
        requestCount++;
    }

    /**
     * destroy
     */
    public void destroyNativeAd() {
        // Runs regardless of the ad-enabled flag.
        MopubReaderNativeAdProvider.INSTANCE.destroy();
        BatmobiReaderAdProvider.INSTANCE.destroy();
    }
}
