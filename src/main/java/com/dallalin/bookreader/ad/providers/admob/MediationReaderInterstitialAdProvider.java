/*
 * Loads and shows one mediated interstitial for the reader and reports load, failure and close
 * through a caller-supplied callback. loadAd answers at once when an ad is already loaded and does
 * nothing while a load is running. Otherwise it builds a new ad with per-network extras and
 * requests it. showAd shows only a loaded ad and logs which mediation adapter served it. Closing
 * the ad clears the field, so the next loadAd starts a fresh request.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

import java.util.ConcurrentModificationException;

public enum MediationReaderInterstitialAdProvider {
    INSTANCE;

    private static String logTag = "MediationReaderInterstitialAdProvider";

    /**
     * Null before the first load, after a close and after release. A new loadAd is the only way
     * back to a ready state.
     */
    private InterstitialAd interstitialAd;

    /**
     * On the ready path the callback is called directly, so it must be non-null there; the
     * listener paths accept null.
     */
    public void loadAd(Activity activity, InterstitialCallback callback) {
        if (isAdReady()) {
            KLog.d(logTag, "isReady = true");
            callback.onLoaded();
            return;
        }
        // A caller who arrives during a load gets no callback from this call. Only the callback
        // given to the running load is notified.
        if (isLoading()) {
            KLog.d(logTag, "isLoading = true");
            return;
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d(logTag, "Interstitial onAdClosed");
                // The field is cleared before notifying, so onClosed sees isAdReady false and can
                // call loadAd to get a fresh ad.
                interstitialAd = null;
                if(callback != null) {
                    callback.onClosed();
                }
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

        // The request carries extras for four mediation adapters: muted audio for one network, a
        // privacy icon size of 15 for another, no extras for a third, and a placement list for the
        // fourth.
        try {
            interstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(ApplovinAdapter.class, new AppLovinExtras.Builder()
                            .setMuteAudio(true)
                            .build())
                    .addNetworkExtrasBundle(IronSourceAdapter.class, null)
                    .addNetworkExtrasBundle(MoPubAdapter.class, new MoPubAdapter.BundleBuilder()
                            .setPrivacyIconSize(15)
                            .build())
                    .addNetworkExtrasBundle(VungleInterstitialAdapter.class, new VungleExtrasBuilder(
                                    new String[]{
                                            "YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID"
                                    })
                                    .a(false)
                                    .b("test_user")
                                    .build())
                    .build());
        } catch (ConcurrentModificationException exception) {
            // The exception is only logged, and the callback hears nothing about this request.
            KLog.e(exception);
        }
    }

    private boolean isLoading() {
        return interstitialAd != null && interstitialAd.isLoading();
    }

    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean showAd() {
        if (!isAdReady()) {
            return false;
        }
        KLog.d(logTag, "MediationAdapterClassName : " + interstitialAd.getMediationAdapterClassName());
        // String.valueOf turns a null adapter class name into the text null instead of failing.
        AdLogEventReader.INSTANCE.logMediationAdapter(String.valueOf(interstitialAd.getMediationAdapterClassName()));

        // If show throws ConcurrentModificationException, the field is kept and false is returned.
        try {
            interstitialAd.show();
            return true;
        } catch (ConcurrentModificationException exception) {
            KLog.e(exception);
            return false;
        }
    }



    /**
     * Drops the ad, so isAdReady is false and the next loadAd starts a new request.
     */
    public void release(Activity activity) {
        interstitialAd = null;
    }

    /**
     * Callers get onLoaded when an ad is ready (at once if one already was), onFailed with the
     * load error code, and onClosed after the shown ad is dismissed and cleared.
     */
    public interface InterstitialCallback {
        void onLoaded();
        void onFailed(int errorCode);
        void onClosed();
    }

}
