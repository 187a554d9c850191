/*
 * Loads and plays one fixed Vungle placement through a shared single instance, optionally
 * reporting the load result to an InterstitialLoadCallback. load starts the SDK when needed, and
 * init success calls load again with the same callback, so a cold-start call becomes init and then
 * a load request. show returns whether it asked the SDK to play. The play callbacks only log, so
 * playback results do not reach callers.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Manager for vungle sdk and reader interstitial ad
 */
public enum VungleReaderInterstitialAdProvider {
    INSTANCE;


    public void load() {
        // With a null callback, the load result is only logged.
        load(null);
    }

    public void load(InterstitialLoadCallback loadCallback) {
        if (Vungle.isInitialized()) {
            KLog.d("reader_ad", "[VUNGLE LOG] load start");
            // Returns without calling the callback, so a caller waiting on onLoaded for an already
            // playable ad gets no call and must check isReady itself.
            if (isReady()) {
                KLog.d("reader_ad", "[VUNGLE LOG] load ad is ready");
                return;
            }
            Vungle.loadAd("YOUR_INTERSTITIAL_PLACEMENT_ID", new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load success " + placementId);
                    if (loadCallback != null) {
                        loadCallback.onLoaded(placementId);
                    }
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load error " + throwable.toString());
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(placementId, throwable);
                    }
                }
            });
        } else {
            // An init failure is only logged and never reaches the callback.
            initSdkAndLoad(loadCallback);
        }
    }

    public boolean isReady() {
        return Vungle.canPlayAd("YOUR_INTERSTITIAL_PLACEMENT_ID");
    }

    /**
     * True means playback of a playable ad was requested, not that it completed; false means
     * nothing was played.
     */
    public boolean show() {
        if (isReady()) {
            KLog.d("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("YOUR_INTERSTITIAL_PLACEMENT_ID", null, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    KLog.d("reader_ad", "[VUNGLE LOG] ad start " + placementId);
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCtaClicked) {
                    KLog.d("reader_ad", "[VUNGLE LOG] ad end " + placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    KLog.d("reader_ad", "[VUNGLE LOG] ad error" + throwable.toString());
                }
            });
            return true;
        } else {
            KLog.d("reader_ad", "[VUNGLE LOG] ad not ready");
            return false;
        }
    }

    private void initSdkAndLoad(InterstitialLoadCallback loadCallback) {
        KLog.d("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] init success");
                // Carries the original callback into load, which now takes the initialized branch.
                load(loadCallback);
            }

            @Override
            public void onError(Throwable throwable) {
                KLog.d("reader_ad", "[VUNGLE LOG] init error:" + throwable.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                KLog.d("reader_ad", "[VUNGLE LOG] init cache" + placementId);
            }
        });
    }

    /**
     * Receives the outcome of one load request, with the placement id the SDK reports.
     */
    public interface InterstitialLoadCallback {

        void onLoaded(String placementId);

        void onLoadFailed(String placementId, Throwable throwable);
    }
}
