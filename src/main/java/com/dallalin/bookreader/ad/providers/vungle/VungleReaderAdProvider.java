/*
 * Passes native reader-ad work to a VungleNativeAdManager that init creates and preloads, always
 * using an empty placement id. Every other method checks that manager for null, so before init,
 * isReady returns false and the rest do nothing.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.VungleNativeAdManager;

/**
 * Manager for vungle sdk and reader ad
 */
public enum VungleReaderAdProvider {
    INSTANCE;

    private VungleNativeAdManager adHelper;

    public void init() {
        // Each call builds a new manager, replacing any earlier one held in this field.
        adHelper = new VungleNativeAdManager();
        adHelper.preloadAd("");
    }

    public boolean isReady() {
        if (null != adHelper) {
            return adHelper.canPlayAd("");
        }
        return false;
    }

    /**
     * Does nothing before init().
     */
    public void show(Context context, FrameLayout parentView, boolean isLandscape) {
        if (adHelper != null) {
            adHelper.showAd("", context, parentView, AdConfig.AD_STYLE_READER, isLandscape);
        }
    }

    public void pause() {
        if (adHelper != null) {
            adHelper.hideAdView();
        }
    }

    public void destroy() {
        if (adHelper != null) {
            adHelper.destroyAd();
        }
    }
}
