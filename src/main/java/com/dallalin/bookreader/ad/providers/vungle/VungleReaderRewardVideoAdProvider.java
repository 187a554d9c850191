/*
 * Loads and plays one fixed Vungle video placement through a shared single instance, optionally
 * telling a RewardVideoLoadCallback how the load went. When the SDK is not initialized, load runs
 * init first, and the init success callback calls load again with the same callback. A cold-start
 * call therefore turns into init and then a load request. show reports whether it asked the SDK to
 * play; the play callbacks only log, so completion is not passed to callers.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Manager for vungle sdk and reward video ad
 */
public enum VungleReaderRewardVideoAdProvider {
    INSTANCE;


    public void load() {
        // Loads without a listener; the result is only logged.
        load(null);
    }

    public void load(RewardVideoLoadCallback loadCallback) {
        if (Vungle.isInitialized()) {
            KLog.d("reader_ad", "[VUNGLE LOG] load start");
            // No callback method runs on this early return, so a caller waiting for onLoaded must
            // also check isReady.
            if (isReady()) {
                KLog.d("reader_ad", "[VUNGLE LOG] load ad is ready");
                return;
            }
            Vungle.loadAd("YOUR_VIDEO_PLACEMENT_ID", new LoadAdCallback() {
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
            // The callback travels through init; if init fails, it is never called.
            initSdkAndLoad(loadCallback);
        }
    }

    public boolean isReady() {
        return Vungle.canPlayAd("YOUR_VIDEO_PLACEMENT_ID");
    }

    /**
     * Returns true once playback of a playable ad is requested, and false when nothing is playable
     * and nothing happens.
     */
    public boolean show() {
        if (isReady()) {
            KLog.d("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("YOUR_VIDEO_PLACEMENT_ID", null, new PlayAdCallback() {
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

    private void initSdkAndLoad(RewardVideoLoadCallback loadCallback) {
        KLog.d("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] init success");
                // Calls load again with the same callback, which now takes the initialized branch.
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
     * Gets the result of one load request, including the placement id reported by the SDK.
     */
    public interface RewardVideoLoadCallback {

        void onLoaded(String placementId);

        void onLoadFailed(String placementId, Throwable throwable);
    }
}
