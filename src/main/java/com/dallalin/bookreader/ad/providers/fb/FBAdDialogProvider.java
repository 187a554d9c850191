/*
 * Singleton that loads a Facebook native ad through a FacebookNativeAdapter, created on the first
 * loadAd and reused afterwards, and shows it into a FrameLayout in dialog style. show does nothing
 * before the first loadAd, and destroy clears the adapter but keeps it for later loads.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter;

public enum FBAdDialogProvider {
    INSTANCE;

    private static final String LOG_TAG = "FacebookBookReaderBigAdProvider";
    private FacebookNativeAdapter adLoader;

    public void loadAd() {
        if (adLoader == null) {
            adLoader = new FacebookNativeAdapter();
        }

        adLoader.loadAd("");
    }

    public void show(Context context, FrameLayout parent) {
        if (adLoader != null) {
            adLoader.showAd(context, parent, AdConfig.AD_STYLE_DIALOG);
        }
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.clear();
        }
    }
}
