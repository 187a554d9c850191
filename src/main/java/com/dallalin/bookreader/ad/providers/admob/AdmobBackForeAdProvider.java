/*
 * Keeps one interstitial ad, built on the app-wide context, and shows it on demand. requestAd
 * preloads without showing. showAd either shows a loaded ad at once or starts a load whose
 * listener shows the ad when it arrives. Each load builds a fresh InterstitialAd and replaces the
 * field, and closing a shown ad preloads the next one. After the first load the field is never
 * null again.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum AdmobBackForeAdProvider {
    INSTANCE;

    private InterstitialAd interstitialAd;

    public void requestAd() {
        loadAd(false);
    }

    /**
     * The listener of this new instance captures showWhenLoaded, so the flag decides whether this
     * particular load ends in a show.
     */
    private void loadAd(final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(CommonUtil.context);
        interstitialAd.setAdUnitId("YOUR_BACK_FORE_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d("reader_ad", "BackForeAdProvider onAdClosed");
                // The replacement ad is preloaded but not shown; it waits for the next showAd.
                requestAd();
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
                if (showWhenLoaded) {
                    // Passing false shows the loaded ad without starting another load, so this
                    // callback cannot begin a reload chain.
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
     * Example: the first showAd finds a null field and runs loadAd(true); the listener then calls
     * showOrLoad(false) and the ad is shown. A call made while a load is in flight starts nothing
     * new, and that load keeps its own show flag.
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
