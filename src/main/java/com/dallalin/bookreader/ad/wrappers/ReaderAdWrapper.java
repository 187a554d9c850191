/*
 * Routes the reader's interstitial and rewarded-video calls to one of two sets of providers,
 * chosen by wrapperVersion. init reads the version from AdRemoteConfig, and every later call
 * branches on the stored value. Calls made before init, or before a changed version is read again,
 * use the current value. Load and show do nothing while ads are disabled, whereas release, pause,
 * resume and destroy always run.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.ironsource.IronSourceReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleReaderInterstitialAdProvider;

/**
 * The reader's interstitial and rewarded video. Version 2 of the remote config takes the
 * IronSource and Vungle interstitials and ReaderVideoAdWrapperV2; any other version takes
 * ReaderInterstitialAdWrapper and ReaderVideoAdWrapper.
 */
public enum ReaderAdWrapper {
    INSTANCE;

    /**
     * Defaults to 1, so the version-1 wrappers are used before init and while the remote value is
     * 0 or less. Any value other than 2 behaves like version 1.
     */
    private static int wrapperVersion = 1;

    /**
     * Remote values of 0 or less keep the previous version, as in ReaderNativeAdWrapper.
     */
    public static void init() {
        int version = AdRemoteConfig.getReaderAdVersion();
        // For example, a remote 2 switches to the IronSource and Vungle path, 3 is stored but runs
        // the version-1 branches, and 0 or -1 leaves the current value.
        if (version > 0) {
            wrapperVersion = version;
        }
    }

    public void loadInterstitialAd(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return;
        if (wrapperVersion == 2) {
            // loadAd initialises IronSource and loads; showIfReady shows.
            IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
            VungleReaderInterstitialAdProvider.INSTANCE.load();
        } else {
            ReaderInterstitialAdWrapper.INSTANCE.loadAd(activity);
        }
    }

    public boolean showInterstitialAd(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return false;
        if (wrapperVersion == 2) {
            // IronSource is tried first. Through the short-circuit ||, Vungle's show runs only
            // when IronSource's showIfReady returns false.
            return IronSourceReaderInterstitialAdProvider.INSTANCE.showIfReady()
                    || VungleReaderInterstitialAdProvider.INSTANCE.show();
        }
        return ReaderInterstitialAdWrapper.INSTANCE.showAd(activity);
    }

    public void releaseInterstitialAd(Activity activity) {
        // Always goes to ReaderInterstitialAdWrapper, whatever the version, and does not check
        // AdConfig.
        ReaderInterstitialAdWrapper.INSTANCE.releaseAd(activity);
    }

    public void loadVideoAd(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return;
        if (wrapperVersion == 2) {
            ReaderVideoAdWrapperV2.INSTANCE.loadVideoAd(activity);
        } else {
            ReaderVideoAdWrapper.INSTANCE.loadVideoAd(activity);
        }
    }

    public boolean showVideoAd(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return false;
        return wrapperVersion == 2
                ? ReaderVideoAdWrapperV2.INSTANCE.showVideoAd(activity)
                : ReaderVideoAdWrapper.INSTANCE.showVideoAd(activity);
    }

    public void resumeVideoAd(Activity activity) {
        if (wrapperVersion == 2) {
            ReaderVideoAdWrapperV2.INSTANCE.resumeVideoAd(activity);
        } else {
            ReaderVideoAdWrapper.INSTANCE.resumeVideoAd(activity);
        }
    }

    public void pauseVideoAd(Activity activity) {
        if (wrapperVersion == 2) {
            ReaderVideoAdWrapperV2.INSTANCE.pauseVideoAd(activity);
        } else {
            ReaderVideoAdWrapper.INSTANCE.pauseVideoAd(activity);
        }
    }

    public void destroyVideoAd(Activity activity) {
        if (wrapperVersion == 2) {
            ReaderVideoAdWrapperV2.INSTANCE.destroyVideoAd(activity);
        } else {
            ReaderVideoAdWrapper.INSTANCE.destroyVideoAd(activity);
        }
    }
}
