/*
 * Manages the rewarded video instance from MobileAds. initialize obtains it once, attaches a
 * listener and requests an ad, and show plays the ad once it is loaded. resume, pause and destroy
 * pass Activity lifecycle events through. The listener only logs, and onRewarded grants nothing,
 * so neither the reward nor the next load is driven from here. requestAd is called only from
 * initialize, so a new ad after showing needs another initialize call.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dallalin.bookreader.base.klog.KLog;

public class AdmobRewardVideoProvider {
    private static String LOG_TAG = "AdmobReaderRewardVideoProvider";
    private RewardedVideoAd rewardedVideoAd;

    //初始化
    public void initialize(Activity activity) {
        // The instance and its listener are created only on the first call, or the first call
        // after destroy; later calls skip this and only request an ad.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    KLog.d(LOG_TAG, "onRewardedVideoAdLoaded");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    KLog.d(LOG_TAG, "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    KLog.d(LOG_TAG, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    KLog.d(LOG_TAG, "onRewardedVideoAdClosed");
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    KLog.d(LOG_TAG, "onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    KLog.d(LOG_TAG, "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    KLog.d(LOG_TAG, "onRewardedVideoAdFailedToLoad: " + errorCode);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    KLog.d(LOG_TAG, "onRewardedVideoCompleted");
                }
            });

        }

        // Runs on every initialize, including repeat calls, so each call starts another loadAd on
        // the same instance.
        requestAd();
    }

    //加载广告
    private void requestAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    //显示视频广告
    public boolean show() {
        // Returns false without side effects if initialize was never called or no ad has finished
        // loading.
        if (rewardedVideoAd == null) return false;

        if (!rewardedVideoAd.isLoaded()) return false;

        rewardedVideoAd.show();
        return true;
    }

    public boolean isLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void resume(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    public void pause(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }
    }

    public void destroy(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
        }

        // Clearing the field lets a later initialize create a fresh instance and turns the other
        // methods into no-ops until then.
        rewardedVideoAd = null;
    }
}
