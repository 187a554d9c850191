/*
 * Singleton holding at most one preloaded AppLovin interstitial. loadAd asks the SDK for the next
 * interstitial and stores it in pendingAd when it arrives. show builds a dialog for the given
 * activity, renders that ad and clears it, so each loaded ad is shown at most once. Clicks are
 * reported to BackForeProviderWrapper, while the display and video listeners are empty. loadAd and
 * show both do nothing when the SDK reports itself disabled.
 */
package com.dallalin.bookreader.ad.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum AppLovinInterstitialProvider {
    INSTANCE;

    /**
     * Set by the load callback and cleared by show or discardAd; null means no ad is ready. An ad
     * that arrives while another is still unshown overwrites it.
     */
    private AppLovinAd pendingAd;

    public void loadAd() {
        if (!AppLovinSdk.getInstance(CommonUtil.context).isEnabled()) return;

        AppLovinSdk.getInstance(CommonUtil.context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                KLog.d("AppLovinBackForeAdProvider", "AppLovinAd");
                pendingAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                KLog.d("AppLovinBackForeAdProvider", "errorCode = " + errorCode);
            }
        });
    }

    public boolean isAdReady() {
        return pendingAd != null;
    }

    public boolean show(Activity activity) {
        if (!AppLovinSdk.getInstance(CommonUtil.context).isEnabled()) return false;

        // A null activity or no pending ad makes show return false without touching pendingAd.
        if(activity != null && isAdReady()) {
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                }
            });
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    KLog.d("AppLovinBackForeAdProvider", "adClicked");

                    BackForeProviderWrapper.INSTANCE.onAdClicked();
                }
            });
            interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                }
            });
            interstitialAdDialog.showAndRender(pendingAd);
            // Cleared right after rendering so isAdReady turns false and the same ad is not shown
            // twice; callers must call loadAd again for the next one.
            pendingAd = null;
            return true;
        }

        return false;
    }

    public void discardAd() {
        pendingAd = null;
    }
}
