/*
 * Holds one shared MoPub banner manager for a half-page reader slot. load creates it on first use
 * and asks it to load into a container. showAtMargin shows the banner, then pins the container's
 * first child to the top centre at a given offset. destroy releases the manager and clears the
 * field, so the next load starts over.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.adapters.MoPubBannerManager;

public enum  MopubReaderAdHalfProvider {
    INSTANCE;
    private MoPubBannerManager halfAd;

    public void load(Context context, FrameLayout containerLay) {
        if (halfAd == null) {
            halfAd = new MoPubBannerManager();
        }
        halfAd.loadBanner("", context, containerLay);
    }

    /**
     * Does nothing when isLandscape is true or no banner exists. Offsets above 40% of screen
     * height are refused: on a 1920 px screen, anything over 768 px.
     */
    public void showAtMargin(Context context, FrameLayout containerLay, int offsetHeight, boolean isLandscape) {
        if (!isLandscape) {
            if (halfAd != null) {
                // Dividing by 2.5f compares in floating point, so the limit can fall between whole
                // pixels.
                if (offsetHeight > context.getResources().getDisplayMetrics().heightPixels / 2.5f) {
                    return;
                }
                halfAd.showBanner(containerLay);
                if (containerLay == null) {
                    return;
                }
                // The banner view is taken to be the container's first child once showBanner has
                // run; its layout params are cast to FrameLayout params because its parent is a
                // FrameLayout.
                ViewGroup adContainerView = (ViewGroup) containerLay.getChildAt(0);
                if (adContainerView == null) {
                    return;
                }
                ((FrameLayout.LayoutParams) adContainerView.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                ((FrameLayout.LayoutParams) adContainerView.getLayoutParams()).topMargin = offsetHeight;
            }
        }
    }

    /**
     * False after destroy, because destroy sets the field to null.
     */
    public boolean isReady() {
        return halfAd != null && halfAd.isLoaded();
    }


    public void destroy() {
        if (halfAd != null) {
            halfAd.destroy();
            halfAd = null;
        }
    }
}
