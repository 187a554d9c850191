/*
 * Manages one interstitial ad for the reader, built on the app-wide context. requestAd preloads
 * without showing. showAd shows a loaded ad, or starts a load whose listener shows the ad when it
 * arrives. Closing an ad starts no new load, so the next ad comes from another requestAd or showAd
 * call.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum AdmobReaderInterstitialAdProvider {
    INSTANCE;

    private InterstitialAd interstitialAd;

    public void requestAd() {
        loadAd(false);
    }

    /**
     * Each call replaces the field with a new instance. The listener of that instance captures
     * showWhenLoaded, which decides whether its load ends in a show.
     */
    private void loadAd(final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(CommonUtil.context);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d("reader_ad", "BackForeAdProvider onAdClosed");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                KLog.d("reader_ad", "BackForeAdProvider onAdFailedToLoad : " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                KLog.d("reader_ad", "BackForeAdProvider onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                KLog.d("reader_ad", "BackForeAdProvider onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                KLog.d("reader_ad", "BackForeAdProvider onAdLoaded");
                // showOrLoad(false) shows the ad without starting another load, so this callback
                // cannot begin a reload chain.
                if (showWhenLoaded) {
                    showOrLoad(false);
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

    public void showAd() {
        showOrLoad(true);
    }

    /**
     * Example: showAd after a failed load finds an instance that is neither loaded nor loading, so
     * it runs loadAd(true) and the ad is shown when it arrives. With loadWhenNotInit false, a
     * missing or unready ad is left alone.
     */
    public void showOrLoad(boolean loadWhenNotInit) {
        if (interstitialAd == null) {
            if (loadWhenNotInit) {
                loadAd(true);
            }
            return;
        }
        if (!interstitialAd.isLoaded()) {
            if (loadWhenNotInit) {
                if(!interstitialAd.isLoading()) {
                    loadAd(true);
                }
            }
            return;
        }
        interstitialAd.show();
    }

}
