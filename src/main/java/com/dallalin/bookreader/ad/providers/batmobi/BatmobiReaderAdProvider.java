/*
 * Singleton for a Batmobi native ad in the reader, loaded through a lazily created
 * BatmobiNativeAdapter and shown into a FrameLayout. A show counter kept in AdRemoteConfig is
 * shared with BatmobiReaderHalfAdProvider through the same methods. Both load and show stop once
 * that counter reaches the configured maximum.
 */
package com.dallalin.bookreader.ad.providers.batmobi;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.BatmobiNativeAdapter;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;

/**
 * 阅读器广告
 */
public enum BatmobiReaderAdProvider {
    INSTANCE;

    private BatmobiNativeAdapter adLoader;

    public void load(Activity activity) {
        if (isLimitReached()) return;
        // Skips the request if an ad is already waiting, so repeated calls do not start another
        // load.
        if (isReady()) return;

        if (adLoader == null) {
            adLoader = new BatmobiNativeAdapter();
        }

        adLoader.loadAd(activity, "YOUR_BATMOBI_READER_PLACEMENT_ID");
    }

    public boolean isReady() {
        if(adLoader != null) {
            return adLoader.isAdReady();
        }

        return false;
    }

    public boolean show(Context context, FrameLayout parent, boolean isLandscape) {
        if (isLimitReached()) return false;
        if (!isReady()) return false;

        adLoader.showAd(context, parent, AdConfig.AD_STYLE_READER, isLandscape);
        AdRemoteConfig.incrementBatmobiNativeIndex();
        return true;
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    /**
     * For example, with a maximum of 3, after three successful shows the index is 3 and every
     * later load and show is refused.
     */
    private boolean isLimitReached() {
        return AdRemoteConfig.getBatmobiNativeIndex() >= AdRemoteConfig.getBatmobiNativeMaxCount();
    }
}
