/*
 * Keeps one shared MoPub native adapter for full reader pages. load returns early when an ad is
 * ready; otherwise it creates the adapter once and reuses it for each load. show draws the ad in
 * reader style into a container only when it is ready.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.MoPubNativeAdapter;

public enum  MopubReaderNativeAdProvider {

    INSTANCE;
    private MoPubNativeAdapter nativeAd;

    public void load(Context context) {
        if (isReady()) {
            return;
        }
        if (nativeAd == null) {
            nativeAd = new MoPubNativeAdapter();
        }
        nativeAd.loadAd("YOUR_MOPUB_NATIVE_AD_UNIT_ID", context);
    }

    public boolean isReady() {
        return nativeAd != null && nativeAd.isAdReady();
    }

    public boolean show(Activity activity, FrameLayout containerLay, boolean isLandscape) {
        if (!isReady()) {
            return false;
        }
        nativeAd.showAd(activity, containerLay, AdConfig.AD_STYLE_READER, isLandscape);
        return true;
    }


    /**
     * The field is left set, so a later load reuses the same adapter object.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
