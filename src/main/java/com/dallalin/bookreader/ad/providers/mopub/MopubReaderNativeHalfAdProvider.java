/*
 * Shows a MoPub native ad part-way down a reader page from one shared adapter. load replaces the
 * adapter unless an ad is ready. showAtMargin draws the ad in reader style, then moves the
 * container's first child to the top at the given margin.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.MoPubNativeAdapter;

public enum MopubReaderNativeHalfAdProvider {
    INSTANCE;
    private MoPubNativeAdapter nativeAd;

    public void load(Context context) {
        if (isReady()) {
            return;
        }
        // Each load destroys the previous adapter and replaces it with a new one.
        destroy();
        nativeAd = new MoPubNativeAdapter();
        nativeAd.loadAd("YOUR_MOPUB_NATIVE_HALF_AD_UNIT_ID", context);
    }

    public boolean isReady() {
        return nativeAd != null && nativeAd.isAdReady();
    }

    public boolean showAtMargin(Context context, FrameLayout containerLay, boolean isLandscape, int marginTop) {
        if (!isReady()) {
            return false;
        }
        // Margins above 40% of screen height are refused: on a 2000 px tall screen the limit is
        // 800 px, so a margin of 801 returns false before anything is drawn.
        if (marginTop > context.getResources().getDisplayMetrics().heightPixels / 2.5f) {
            return false;
        }
        nativeAd.showAd(context, containerLay, AdConfig.AD_STYLE_READER, isLandscape);
        // False here comes after showAd has already been called, so a false result does not always
        // mean nothing was drawn.
        if (containerLay == null) {
            return false;
        }
        ViewGroup adContainerView = (ViewGroup) containerLay.getChildAt(0);
        if (adContainerView == null) {
            return false;
        }
        ((FrameLayout.LayoutParams) adContainerView.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) adContainerView.getLayoutParams()).topMargin = marginTop;
        return true;
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
