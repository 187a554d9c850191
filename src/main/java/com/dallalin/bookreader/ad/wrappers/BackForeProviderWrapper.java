/*
 * Coordinates the four providers behind the ad shown when the app returns to the foreground.
 * prepare starts their loads, and show picks one by a fixed priority and refills the two that
 * reload there. onAdClicked sets the App flag that skips the next foreground check. Both prepare
 * and show do nothing while AdConfig reports ads disabled.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.admob.AdmobBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.applovin.AppLovinInterstitialProvider;
import com.dallalin.bookreader.ad.providers.fb.FBBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleBackForeAdProvider;
import com.dallalin.bookreader.app.App;

/**
 * The back-to-foreground ad: prepared at the splash and shown when the app returns to the
 * foreground, but not on the return from an ad that was clicked.
 */
public enum BackForeProviderWrapper {
    INSTANCE;

    /**
     * Loads every back-to-foreground provider.
     */
    public void prepare() {
        if (!AdConfig.isAdEnabled())
            return;
        FBBackForeAdProvider.INSTANCE.loadAd();
        AdmobBackForeAdProvider.INSTANCE.requestAd();
        VungleBackForeAdProvider.INSTANCE.load();
        AppLovinInterstitialProvider.INSTANCE.loadAd();
    }

    /**
     * Called when the app has come back to the foreground. Shows the first ready ad in the order
     * Facebook, Admob, Vungle, AppLovin. Facebook and Admob load their next ad when one closes;
     * Vungle and AppLovin load theirs here.
     */
    public boolean show(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return false;
        // Starts true because each of the first three branches shows only after its ready check
        // passes. Only the AppLovin branch reports its own result, so false means that branch was
        // reached and its show returned false.
        boolean shown = true;
        if (FBBackForeAdProvider.INSTANCE.isReady()) {
            FBBackForeAdProvider.INSTANCE.show();
        } else if (AdmobBackForeAdProvider.INSTANCE.isAdReady()) {
            AdmobBackForeAdProvider.INSTANCE.showAd();
        } else if (VungleBackForeAdProvider.INSTANCE.isReady()) {
            VungleBackForeAdProvider.INSTANCE.show();
        } else {
            shown = AppLovinInterstitialProvider.INSTANCE.show(activity);
        }
        // Vungle is asked to load after every call. AppLovin loads only when it has no ad ready,
        // so a ready one does not start another load.
        VungleBackForeAdProvider.INSTANCE.load();
        if (!AppLovinInterstitialProvider.INSTANCE.isAdReady()) {
            AppLovinInterstitialProvider.INSTANCE.loadAd();
        }
        return shown;
    }

    /**
     * An ad click takes the user out of the app; the return from the ad shows no ad.
     */
    public void onAdClicked() {
        App.skipForegroundCheck = true;
    }
}
