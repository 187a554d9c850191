/*
 * Loads a native ad for the reader and renders it at the top of a container, pushed down by a
 * given margin. showHalfAd refuses margins larger than 40% of the screen height.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.AdmobNativeAdapter;

public enum AdmobReaderHalfAdProvider {
    INSTANCE;

    private static final String logTag = "AdmobNativeAdAdapter";

    private AdmobNativeAdapter nativeAd;

    /**
     * Each call makes a new adapter and replaces the previous one, whether or not it was loaded.
     */
    public void loadAd() {
        nativeAd = new AdmobNativeAdapter();
        nativeAd.loadAd("YOUR_READER_HALF_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        if(nativeAd != null) {
            return nativeAd.isAdLoaded();
        }
        return false;
    }

    public void showHalfAd(Context context, FrameLayout containerLayout, boolean isLandscape, int topMargin) {
        // Example: with heightPixels 2000 the limit is 800, so a topMargin of 900 returns without
        // rendering and a topMargin of 700 goes on.
        if (topMargin > (context.getResources().getDisplayMetrics().heightPixels / 2.5f)) {
            return;
        }
        if(nativeAd != null) {
            nativeAd.renderAd(context, containerLayout, AdConfig.AD_STYLE_READER, isLandscape);
        }
        if (containerLayout == null) {
            return;
        }
        // The first child is taken as the rendered ad view. It is pinned to the top and shifted
        // down by topMargin inside the container.
        ViewGroup viewGroup = (ViewGroup) containerLayout.getChildAt(0);
        if (viewGroup == null) {
            return;
        }
        ((FrameLayout.LayoutParams) viewGroup.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) viewGroup.getLayoutParams()).topMargin = topMargin;
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.release();
        }
    }

}
