/*
 * Routes reader half-screen ad loading, showing and teardown either to its own mediation and
 * Batmobi providers or to ReaderAdHalfProviderWrapperV2. The choice comes from a static version
 * that loadWrapperVersion reads from remote config. Each public method reads the version at call
 * time, so loadWrapperVersion has to run before loadHalfAd for load, show and destroy to reach the
 * same providers. Show requests alternate which provider is tried first.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderHalfAdProvider;
import com.dallalin.bookreader.ad.providers.batmobi.BatmobiReaderHalfAdProvider;

public enum ReaderAdHalfProviderWrapper {
    INSTANCE;

    /**
     * Starts at 1, and only a remote value above zero replaces it. Any value other than 2 keeps
     * the provider pair in this class.
     */
    private static int wrapperVersion = 1;

    public static void loadWrapperVersion() {
        int version = AdRemoteConfig.getReaderAdVersion();
        if (version > 0) {
            wrapperVersion = version;
        }
    }

    /**
     * Counts show requests that passed the ad-enabled check. Its parity picks the provider tried
     * first.
     */
    private int requestCount = 0;

    /**
     * 加载半屏广告
     */
    public void loadHalfAd(Activity activity, FrameLayout container) {
        if (wrapperVersion == 2) {
            ReaderAdHalfProviderWrapperV2.INSTANCE.initHalfAd(activity, container);
        } else {
            initHalfAd(activity, container);
        }
    }

    private void initHalfAd(Activity activity, FrameLayout container) {
        if (!AdConfig.isAdEnabled())
            return;
        BatmobiReaderHalfAdProvider.INSTANCE.load(activity);
        MediationReaderHalfAdProvider.INSTANCE.loadAd();
    }

    /**
     * 加载半屏广告
     */
    public void loadHalfAdAt(Activity activity, FrameLayout container, int topMargin, boolean isLandscape) {
        if (wrapperVersion == 2) {
            ReaderAdHalfProviderWrapperV2.INSTANCE.requestHalfAd(activity, container, topMargin, isLandscape);
        } else {
            requestHalfAd(activity, container, topMargin, isLandscape);
        }
    }

    private void requestHalfAd(Activity activity, FrameLayout container, int topMargin, boolean isLandscape) {
        if (!AdConfig.isAdEnabled())
            return;
        // Even counts (0, 2, …) try mediation first and fall back to Batmobi when its show returns
        // false. Odd counts reverse the order, so when both are ready, successive requests
        // alternate between them.
        if (requestCount % 2 == 0) {
            if (!MediationReaderHalfAdProvider.INSTANCE.showHalfAd(activity, container, isLandscape, topMargin)) {
                BatmobiReaderHalfAdProvider.INSTANCE.showAtTopMargin(activity, container, isLandscape, topMargin);
            }
        } else {
            if (!BatmobiReaderHalfAdProvider.INSTANCE.showAtTopMargin(activity, container, isLandscape, topMargin)) {
                MediationReaderHalfAdProvider.INSTANCE.showHalfAd(activity, container, isLandscape, topMargin);
            }
        }
        // Incremented whether or not either provider showed an ad.
        requestCount++;
    }

    /**
     * destroy
     */
    public void destroyHalfAd() {
        // Destroys whichever provider set the current version selects, so the version must not
        // change between load and destroy.
        if (wrapperVersion == 2) {
            ReaderAdHalfProviderWrapperV2.INSTANCE.destroyHalfAd();
        } else {
            MediationReaderHalfAdProvider.INSTANCE.destroy();
            BatmobiReaderHalfAdProvider.INSTANCE.destroy();
        }
    }
}
