/*
 * Keeps one shared MoPub banner manager for the reader. load and show each create it if needed;
 * load asks it to load into a container and show displays it there. destroy releases it and sets
 * the field to null.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.adapters.MoPubBannerManager;

public enum  MopubReaderAdProvider {
    INSTANCE;
    private MoPubBannerManager ad;

    public void load(Context context, FrameLayout containerLay) {
        if (ad == null) {
            ad = new MoPubBannerManager();
        }
        ad.loadBanner("", context, containerLay);
    }

    public void show(FrameLayout containerLay) {
        if (ad == null) {
            ad = new MoPubBannerManager();
        }
        ad.showBanner(containerLay);

    }

    public boolean isReady() {
        return ad != null && ad.isLoaded();
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
