/*
 * Routes reader native ad loading, showing and teardown either to the Batmobi and mediation
 * providers here or to ReaderNativeAdWrapperV2, chosen by a static version from remote config.
 * loadNativeAd preloads, loadNativeAdWithFlag shows into the container, and destroyNativeAd
 * releases. Each reads the version at call time, so loadWrapperVersion must run first for all
 * three to target the same providers.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderAdProvider;
import com.dallalin.bookreader.ad.providers.batmobi.BatmobiReaderAdProvider;

/**
 * Class desc : Native Ad Provider Wrapper
 */



public enum ReaderNativeAdWrapper {
    INSTANCE;

    /**
     * Defaults to 1. Remote values of zero or below are ignored, and only 2 switches to the V2
     * wrapper.
     */
    private static int wrapperVersion = 1;

    public static void loadWrapperVersion() {
        int version = AdRemoteConfig.getReaderAdVersion();
        if (version > 0) {
            wrapperVersion = version;
        }
    }

    /**
     * Counts show requests that passed the ad-enabled check.
     */
    private int requestCount = 0;


    public void loadNativeAd(Activity activity, FrameLayout container) {
        if (wrapperVersion == 2) {
            ReaderNativeAdWrapperV2.INSTANCE.initNativeAd(activity, container);
        } else {
            initNativeAd(activity, container);
        }
    }

    private void initNativeAd(Activity activity, FrameLayout container) {
        if (!AdConfig.isAdEnabled())
            return;
        BatmobiReaderAdProvider.INSTANCE.load(activity);
        MediationReaderAdProvider.INSTANCE.loadAd();
    }


    public void loadNativeAdWithFlag(Activity activity, FrameLayout container, boolean isLandscape) {
        if (wrapperVersion == 2) {
            ReaderNativeAdWrapperV2.INSTANCE.requestNativeAd(activity, container, isLandscape);
        } else {
            requestNativeAd(activity, container, isLandscape);
        }
    }

    private void requestNativeAd(Activity activity, FrameLayout container, boolean isLandscape) {
        if (!AdConfig.isAdEnabled())
            return;
        // Example: requestCount 0 tries mediation, then Batmobi if mediation returns false.
        // requestCount 1 tries Batmobi first.
        if (requestCount % 2 == 0) {
            if (!MediationReaderAdProvider.INSTANCE.showAd(activity, container, isLandscape)) {
                BatmobiReaderAdProvider.INSTANCE.show(activity, container, isLandscape);
            }
        } else {
            if (!BatmobiReaderAdProvider.INSTANCE.show(activity, container, isLandscape)) {
                MediationReaderAdProvider.INSTANCE.showAd(activity, container, isLandscape);
            }
        }
        // Advances even if neither provider showed, keeping strict alternation of the first
        // choice.
        requestCount++;
    }


    /**
     * destroy
     */
    public void destroyNativeAd() {
        // There is no ad-enabled check here, so the providers are destroyed even when ads are off.
        if (wrapperVersion == 2) {
            ReaderNativeAdWrapperV2.INSTANCE.destroyNativeAd();
        } else {
            MediationReaderAdProvider.INSTANCE.destroy();
            BatmobiReaderAdProvider.INSTANCE.destroy();
        }
    }
}
