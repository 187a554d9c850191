/*
 * Loads a reader interstitial ad for a given activity and reports the load result to a
 * caller-supplied callback. Showing is a separate step: showAd shows only an ad that is already
 * loaded and returns whether it did. Nothing reloads after a close, so a new ad needs another
 * loadAd call, and release just drops the current one.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.base.klog.KLog;

public enum AdmobReaderInterstitialAdLastProvider {
    INSTANCE;

    private static String logTag = "MediationReaderInterstitialAdProvider";

    private InterstitialAd interstitialAd;

    /**
     * Every call builds a new InterstitialAd and replaces the previous one, even a loaded one. The
     * callback may be null, in which case load results are only logged.
     */
    public void loadAd(Activity activity, LastInterstitialCallback callback) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d(logTag, "Interstitial onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                KLog.d(logTag, "Interstitial onAdFailedToLoad : " + errorCode);
                if(callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                KLog.d(logTag, "Interstitial onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                KLog.d(logTag, "Interstitial onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                KLog.d(logTag, "Interstitial onAdLoaded");
                if(callback != null) {
                    callback.onLoaded();
                }
            }
        });

        if(!interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Starts no load when no ad is ready, so a false result means nothing was shown.
     */
    public boolean showAd() {
        if (!isAdReady()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }

    public void release(Activity activity) {
        interstitialAd = null;
    }

    /**
     * Receives the outcome of a loadAd request: onLoaded when the ad can be shown, or onFailed
     * with the load error code.
     */
    public interface LastInterstitialCallback {
        void onLoaded();
        void onFailed(int errorCode);
    }

}
