/*
 * Singleton that loads a Facebook reader-style native ad through a lazily created
 * FacebookReaderNativeAdapter. show places it in half-page style, pinned to the top of the parent
 * with a margin the caller gives. isReady lets callers check for a loaded ad first, and destroy
 * clears the adapter but keeps it.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookReaderNativeAdapter;

public enum FBBookReaderBigAdHalfProvider {
    INSTANCE;

    private static final String LOG_TAG = "FacebookBookReaderBigAdProvider";

    private FacebookReaderNativeAdapter adLoader;

    public void loadAd() {
        if (adLoader == null) {
            adLoader = new FacebookReaderNativeAdapter();
        }

        adLoader.loadAd("");
    }

    public void show(Context context, FrameLayout parent, boolean isLandscape, int topMargin) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float maxTopMargin = displayMetrics.heightPixels / 2.5f;
        // The limit is heightPixels / 2.5, which is two fifths of the screen: at 1920 pixels high
        // it is 768, so a margin of 770 shows nothing.
        if(topMargin > maxTopMargin) return; //如果设置的值大于屏高的2/5则不显示广告

        if (adLoader != null) {
            adLoader.showAd(context, parent, AdConfig.AD_STYLE_READER_HALF, isLandscape);
        }

        if (parent == null) return;
        // Repositions the parent's first child, which must be a ViewGroup with
        // FrameLayout.LayoutParams; if there is no child, nothing is moved.
        final ViewGroup adItem = (ViewGroup) parent.getChildAt(0);
        if (adItem == null) return;
        ((FrameLayout.LayoutParams) adItem.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) adItem.getLayoutParams()).topMargin = topMargin;
    }

    public boolean isReady() {
        if (adLoader != null) {
            return adLoader.isAdReady();
        }

        return false;
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.clear();
        }
    }
}
