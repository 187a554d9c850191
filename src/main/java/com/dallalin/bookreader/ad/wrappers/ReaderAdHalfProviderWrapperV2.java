/*
 * Version-2 half-screen ad path reached through ReaderAdHalfProviderWrapper. initHalfAd preloads
 * the Batmobi and MoPub native providers, requestHalfAd shows one of them into the container at
 * the given margin, and destroyHalfAd tears both down.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.batmobi.BatmobiReaderHalfAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderNativeHalfAdProvider;

public enum ReaderAdHalfProviderWrapperV2 {
    INSTANCE;


    /**
     * Separate from the first wrapper's counter. Its parity decides whether MoPub or Batmobi is
     * tried first.
     */
    private int requestCount = 0;

    public void initHalfAd(Activity activity, FrameLayout container) {
        if (!AdConfig.isAdEnabled())
            return;
        BatmobiReaderHalfAdProvider.INSTANCE.load(activity);
        MopubReaderNativeHalfAdProvider.INSTANCE.load(activity);
    }


    /**
     * 加载半屏广告
     */
    public void requestHalfAd(Activity activity, FrameLayout container, int topMargin, boolean isLandscape) {
        if (!AdConfig.isAdEnabled())
            return;
        // Even counts try MoPub, then Batmobi; odd counts try them in reverse. The counter
        // advances even if neither shows.
        if (requestCount % 2 == 0) {
            if (!MopubReaderNativeHalfAdProvider.INSTANCE.showAtMargin(activity, container, isLandscape, topMargin)) {
                BatmobiReaderHalfAdProvider.INSTANCE.showAtTopMargin(activity, container, isLandscape, topMargin);
            }
        } else {
            if (!BatmobiReaderHalfAdProvider.INSTANCE.showAtTopMargin(activity, container, isLandscape, topMargin)) {
                MopubReaderNativeHalfAdProvider.INSTANCE.showAtMargin(activity, container, isLandscape, topMargin);
            }
        }
        requestCount++;
    }

    /**
     * destroy
     */
    public void destroyHalfAd() {
        // Unlike load and request, teardown runs without the ad-enabled check.
        MopubReaderNativeHalfAdProvider.INSTANCE.destroy();
        BatmobiReaderHalfAdProvider.INSTANCE.destroy();
    }
}
