/*
 * Loads a mediation native ad for the reader and shows it pinned near the top of a container at a
 * given margin, returning whether the placement completed. A margin larger than 40% of the screen
 * height is refused before anything is rendered.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.MediationNativeAdapter;

public enum MediationReaderHalfAdProvider {
    INSTANCE;

    private MediationNativeAdapter nativeAd;

    public void loadAd() {
        if (isAdReady()) {
            return;
        }
        // Unless an ad is ready, each call replaces the adapter with a new one.
        nativeAd = new MediationNativeAdapter();
        nativeAd.loadAd("YOUR_READER_HALF_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        if (nativeAd != null) {
            return nativeAd.isAdReady();
        }
        return false;
    }

    public boolean showHalfAd(Context context, FrameLayout containerLayout, boolean isLandscape, int topMargin) {
        if (!isAdReady()) {
            return false;
        }
        // Example: heightPixels 1920 gives a limit of 768, so a topMargin of 800 returns false and
        // a topMargin of 700 goes on to render.
        if (topMargin > (context.getResources().getDisplayMetrics().heightPixels / 2.5f)) {
            return false;
        }

        nativeAd.showAd(context, containerLayout, AdConfig.AD_STYLE_READER, isLandscape);

        // From here a false result can follow a render: the ad was handed to the adapter, but no
        // child view was found to position.
        if (containerLayout == null) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) containerLayout.getChildAt(0);
        if (viewGroup == null) {
            return false;
        }
        ((FrameLayout.LayoutParams) viewGroup.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) viewGroup.getLayoutParams()).topMargin = topMargin;
        return true;

    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

}
