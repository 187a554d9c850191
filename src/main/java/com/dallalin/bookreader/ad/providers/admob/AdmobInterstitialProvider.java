/*
 * Wraps one AdMob interstitial: loadAd builds a fresh ad object and starts a request, isLoaded
 * reports whether an ad is ready, and show displays it. Both loadAd and show do nothing and return
 * false while AdConfig reports ads disabled. Every SDK event is logged and then forwarded to the
 * listener field. The callbacks read that field when the event fires, so setListener works whether
 * it is called before or after loadAd.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public class AdmobInterstitialProvider {
    private static final String LOG_TAG = "AdmobStartAdProvider";
    /**
     * Replaced on each accepted loadAd call, so a loaded but unshown ad is dropped when another
     * load starts.
     */
    private InterstitialAd interstitialAd;

    private AdListener listener;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        if (!AdConfig.isAdEnabled()) return false;

        // Refuses a second request while one is in flight and returns false, so callers can tell
        // that nothing new was started.
        if (interstitialAd != null && interstitialAd.isLoading()) {
            return false;
        }

        interstitialAd = new InterstitialAd(CommonUtil.context);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d(LOG_TAG, "onAdClosed");

                if(listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                KLog.d(LOG_TAG, "onAdFailedToLoad : " + errorCode);

                if(listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                KLog.d(LOG_TAG, "onAdLeftApplication");

                if(listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdOpened() {
                KLog.d(LOG_TAG, "onAdOpened");

                if(listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdLoaded() {
                KLog.d(LOG_TAG, "onAdLoaded");

                if(listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        return true;
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean show() {
        if (!AdConfig.isAdEnabled()) return false;

        // show only displays an ad that has finished loading and never starts a load. Callers must
        // call loadAd first, and again after the ad closes, since nothing here reloads on close.
        if (!isLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }
}
