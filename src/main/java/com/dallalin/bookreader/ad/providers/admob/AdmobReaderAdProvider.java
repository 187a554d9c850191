/*
 * Holds a single native ad adapter for the reader screen and passes load, readiness, render and
 * release calls through to it.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.AdmobNativeAdapter;

public enum AdmobReaderAdProvider {
    INSTANCE;

    private static final String logTag = "AdmobNativeAdAdapter";

    private AdmobNativeAdapter nativeAd;

    /**
     * The adapter is created once and reused, so each later call sends a new load request through
     * the same adapter.
     */
    public void loadAd() {
        if(nativeAd == null) {
            nativeAd = new AdmobNativeAdapter();
        }
        nativeAd.loadAd("YOUR_READER_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        if(nativeAd != null) {
            return nativeAd.isAdLoaded();
        }
        return false;
    }

    /**
     * Renders only when an adapter exists. Readiness is not checked here and is left to the
     * adapter.
     */
    public void showAd(Context context, FrameLayout containerLayout, boolean isLandscape) {
        if(nativeAd != null) {
            nativeAd.renderAd(context, containerLayout, AdConfig.AD_STYLE_READER, isLandscape);
        }
    }


    public void destroy() {
        if (nativeAd != null) {
            nativeAd.release();
        }
    }

}
