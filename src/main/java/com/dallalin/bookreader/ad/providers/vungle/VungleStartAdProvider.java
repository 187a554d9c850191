/*
 * Loads and plays one fixed Vungle placement through a shared single instance. load starts the SDK
 * when it is not yet initialized, and init success calls load again, so a cold-start call becomes
 * init followed by a load request. show plays only when canPlayAd reports the placement as
 * playable; otherwise it logs. All callbacks only log, so callers learn the state only by polling
 * isReady.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Manager for vungle sdk and start ad
 */
public enum  VungleStartAdProvider {
    INSTANCE;


    public void load() {
        if (Vungle.isInitialized()) {
            KLog.d("reader_ad", "[VUNGLE LOG] load start");
            // No ready check comes first, so each call asks the SDK to load again even if the
            // placement is already playable.
            Vungle.loadAd("YOUR_START_PLACEMENT_ID", new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load success " + placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load error " +throwable.toString());
                }
            });
        } else {
            // An init failure is only logged; nothing retries until load is called again.
            init();
        }
    }


    public boolean isReady() {
        return Vungle.canPlayAd("YOUR_START_PLACEMENT_ID");
    }

    public void show() {
        // Returns without feedback either way, so callers that need to know whether an ad played
        // must check isReady beforehand.
        if (isReady()) {
            KLog.d("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("YOUR_START_PLACEMENT_ID", null, new PlayAdCallback() {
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
        } else {
            KLog.d("reader_ad", "[VUNGLE LOG] ad not ready");
        }
    }


    private void init() {
        KLog.d("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] init success");
                // Re-enters load, which now takes the initialized branch.
                load();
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

}
