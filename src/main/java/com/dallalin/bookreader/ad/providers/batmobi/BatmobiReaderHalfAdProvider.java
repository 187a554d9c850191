/*
 * Singleton for a Batmobi native ad shown over part of the reader page, positioned from the top by
 * a margin the caller gives. It loads through a lazily created BatmobiNativeAdapter. It shares the
 * show counter in AdRemoteConfig with BatmobiReaderAdProvider, so shows from either provider count
 * toward the same limit.
 */
package com.dallalin.bookreader.ad.providers.batmobi;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.BatmobiNativeAdapter;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;

/**
 * 半屏广告
 */
public enum BatmobiReaderHalfAdProvider {
    INSTANCE;

    private BatmobiNativeAdapter adLoader;

    public void load(Activity activity) {
        if (isLimitReached()) return;
        if (isReady()) return;

        if (adLoader == null) {
            adLoader = new BatmobiNativeAdapter();
        }

        adLoader.loadAd(activity, "YOUR_BATMOBI_READER_HALF_PLACEMENT_ID");
    }

    public boolean isReady() {
        if(adLoader != null) {
            return adLoader.isAdReady();
        }

        return false;
    }

    public boolean showAtTopMargin(Context context, FrameLayout parent, boolean isLandscape, int topMargin) {
        if (isLimitReached()) return false;
        if (!isReady()) return false;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, on a screen 2000 pixels high the limit is 800, so a topMargin of 801
        // returns false before anything is shown.
        float maxTopMargin = displayMetrics.heightPixels / 2.5f;
        if(topMargin > maxTopMargin) return false; //如果设置的值大于屏高的2/5则不显示广告

        adLoader.showAd(context, parent, AdConfig.AD_STYLE_READER, isLandscape);
        if (parent == null) return false;
        // Takes the parent's first child as the ad view, which must be a ViewGroup with
        // FrameLayout.LayoutParams; it is pinned to the top and pushed down by topMargin.
        final ViewGroup adItem = (ViewGroup) parent.getChildAt(0);
        if (adItem == null) return false;
        ((FrameLayout.LayoutParams) adItem.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) adItem.getLayoutParams()).topMargin = topMargin;

        // The counter advances only after the layout is set; the early returns above leave it
        // unchanged.
        AdRemoteConfig.incrementBatmobiNativeIndex();
        return true;
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    private boolean isLimitReached() {
        return AdRemoteConfig.getBatmobiNativeIndex() >= AdRemoteConfig.getBatmobiNativeMaxCount();
    }
}
