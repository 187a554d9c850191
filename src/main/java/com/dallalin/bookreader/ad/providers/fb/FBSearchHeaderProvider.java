/*
 * Keeps one shared native ad adapter for a search header: loadAd creates it on first use and asks
 * it to load, showAd hands it a container with the default style, and destroy clears it.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter;

public enum  FBSearchHeaderProvider {

    INSTANCE;
    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookNativeAdapter adLoader;

    /**
     * The adapter is reused across loads, and showAd and destroy do nothing until loadAd has run
     * once.
     */
    public void loadAd() {
        if (adLoader == null) {
            adLoader = new FacebookNativeAdapter();
        }
        adLoader.loadAd("");
    }

    public void showAd(Context context, FrameLayout containerLay) {
        if (adLoader != null) {
            adLoader.showAd(context, containerLay, AdConfig.AD_STYLE_DEFAULT);
        }
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.clear();
        }
    }
}
