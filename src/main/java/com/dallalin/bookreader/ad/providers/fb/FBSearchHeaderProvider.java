package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter;

/**
 * Singleton. The adapter is created on first load and reused; destroy only clears it, so later
 * loads reuse the same instance.
 */
public enum  FBSearchHeaderProvider {

    INSTANCE;
    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookNativeAdapter bigAd;

    public void loadAd() {
        if (bigAd == null) {
            bigAd = new FacebookNativeAdapter();
        }
        bigAd.loadAd("");
    }

    public void showAd(Context context, FrameLayout containerLay) {
        if (bigAd != null) {
            bigAd.showAd(context, containerLay, AdConfig.AD_STYLE_DEFAULT);
        }
    }

    public void destroy() {
        if (bigAd != null) {
            bigAd.clear();
        }
    }
}
