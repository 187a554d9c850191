/*
 * Keeps one fixed Vungle placement loaded and plays it through a shared single instance. load
 * starts the SDK when it is not yet initialized, and the init success callback calls load again,
 * so one call from a cold start becomes init followed by a load request. show plays only when
 * canPlayAd reports the placement as playable; otherwise it just logs. Every callback only logs,
 * so isReady is the only way for callers to see the outcome.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Manager for vungle sdk and back-to-foreground ad
 */
public enum VungleBackForeAdProvider {
    INSTANCE;


    public void load() {
        if (Vungle.isInitialized()) {
            KLog.d("reader_ad", "[VUNGLE LOG] load start");
            // An already playable placement needs no new request, so repeated calls stay cheap.
            if (isReady()) {
                KLog.d("reader_ad", "[VUNGLE LOG] load ad is ready");
                return;
            }
            Vungle.loadAd("YOUR_BACKFORE_PLACEMENT_ID", new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load success " + placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load error " + throwable.toString());
                }
            });
        } else {
            // If init fails, only a log line is written and no load follows; the next load call
            // tries init again.
            init();
        }
    }

    public boolean isReady() {
        return Vungle.canPlayAd("YOUR_BACKFORE_PLACEMENT_ID");
    }

    public void show() {
        if (isReady()) {
            KLog.d("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("YOUR_BACKFORE_PLACEMENT_ID", null, new PlayAdCallback() {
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
        // Relies on the static CommonUtil.context being set before the first load call.
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] init success");
                // Re-enters load, which now sees the SDK initialized and takes the request branch.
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
