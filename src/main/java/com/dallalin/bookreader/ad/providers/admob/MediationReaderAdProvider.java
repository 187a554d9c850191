/*
 * Keeps one mediation native ad adapter for the reader and routes load, readiness, display and
 * destroy calls to it. loadAd creates the adapter on first use and skips the request while an ad
 * is ready, so a ready ad is not replaced by a new request.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.MediationNativeAdapter;

public enum MediationReaderAdProvider {
    INSTANCE;

    private MediationNativeAdapter nativeAd;

    public void loadAd() {
        if (isAdReady()) {
            return;
        }
        if (nativeAd == null) {
            nativeAd = new MediationNativeAdapter();
        }
        // The same adapter is reused, so every load after the first goes through the existing
        // adapter.
        nativeAd.loadAd("YOUR_READER_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        if (nativeAd != null) {
            return nativeAd.isAdReady();
        }
        return false;
    }

    /**
     * Returns false and renders nothing unless an ad is ready, so isLandscape reaches the
     * adapter only when an ad is ready.
     */
    public boolean showAd(Context context, FrameLayout containerLayout, boolean isLandscape) {
        if (!isAdReady()) {
            return false;
        }
        nativeAd.showAd(context, containerLayout, AdConfig.AD_STYLE_READER, isLandscape);
        return true;
    }

    /**
     * Forwards destroy to the adapter but keeps the reference, so a later loadAd reuses the same
     * adapter.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

}
