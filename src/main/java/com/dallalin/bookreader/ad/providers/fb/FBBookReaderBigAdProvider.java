/*
 * Singleton that loads a Facebook reader-style native ad through a FacebookReaderNativeAdapter,
 * created on the first loadAd and reused afterwards, and shows it full size in the reader. isReady
 * reports whether the adapter has an ad, and destroy clears the adapter but keeps it.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookReaderNativeAdapter;

public enum FBBookReaderBigAdProvider {
    INSTANCE;

    private static final String LOG_TAG = "FacebookBookReaderBigAdProvider";

    private FacebookReaderNativeAdapter adLoader;

    public void loadAd() {
        if (adLoader == null) {
            adLoader = new FacebookReaderNativeAdapter();
        }

        adLoader.loadAd("");
    }

    public boolean isReady() {
        if (adLoader != null) {
            return adLoader.isAdReady();
        }

        return false;
    }

    /**
     * Unlike the half-page variant, show neither checks readiness nor adjusts the layout; callers
     * can check isReady first.
     */
    public void show(Context context, FrameLayout parent, boolean isLandscape) {
        if (adLoader != null) {
            adLoader.showAd(context, parent, AdConfig.AD_STYLE_READER, isLandscape);
        }
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.clear();
        }
    }
}
