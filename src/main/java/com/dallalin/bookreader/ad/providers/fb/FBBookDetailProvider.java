/*
 * Singleton that loads a Facebook native ad through a FacebookNativeAdapter, created on the first
 * loadAd and reused afterwards, and shows it in default style on the book detail screen. show does
 * nothing before the first loadAd, and destroy clears the adapter but keeps it.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter;

public enum FBBookDetailProvider {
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
            adLoader.showAd(context, parent, AdConfig.AD_STYLE_DEFAULT);

            if (parent != null) {
                // Hides the container when the adapter added no child view and makes it visible
                // otherwise, so an empty slot takes no space.
                parent.setVisibility(parent.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.clear();
        }
    }
}
