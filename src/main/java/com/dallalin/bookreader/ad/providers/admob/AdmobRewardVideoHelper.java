/*
 * Wraps one rewarded video ad object per helper instance, obtained lazily from MobileAds for an
 * activity. initAndLoad creates the ad and its listener on first use and then issues a load. When
 * a load finishes, the listener reads the showOnLoad field to decide whether to show the ad at
 * once. showAd shows a loaded ad or falls back to initAndLoad with showing turned on, and the
 * lifecycle methods forward resume, pause and destroy. destroy clears the field, so the next load
 * starts from a new instance and a new listener.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dallalin.bookreader.base.klog.KLog;

public class AdmobRewardVideoHelper {

    private static String logTag = "AdmobReaderRewardVideoProvider";
    /**
     * Null until the first initAndLoad and again after destroy; every other method handles the
     * null state.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Shared by all pending loads: when any load finishes, this holds the flag passed to the
     * latest initAndLoad call.
     */
    private boolean showOnLoad;

    public void loadAd(final Activity activity) {
        initAndLoad(activity, false);
    }

    public void initAndLoad(final Activity activity, final boolean showWhenLoaded) {
        // The listener is attached only when the ad is first created, and the activity of that
        // first call stays in force. showWhenLoaded applies to this call's request only.
        showOnLoad = showWhenLoaded;
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    KLog.d(logTag, "onRewardedVideoAdLoaded");
                    if (showOnLoad) {
                        // Passing false shows the loaded ad without looping back into initAndLoad.
                        showOrLoad(activity, false);
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    KLog.d(logTag, "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    KLog.d(logTag, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    KLog.d(logTag, "onRewardedVideoAdClosed");
                    // Reloads after every close. The new ad waits for the next show.
                    loadAd(activity);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    KLog.d(logTag, "onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    KLog.d(logTag, "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    KLog.d(logTag, "onRewardedVideoAdFailedToLoad: " + errorCode);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    KLog.d(logTag, "onRewardedVideoCompleted");
                }
            });
        }

        // A load request is sent on every call, including when the ad object already existed.
        requestAd();
    }

    private void requestAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd("YOUR_READER_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    public boolean showAd(Activity activity) {
        return showOrLoad(activity, true);
    }

    /**
     * Example: the first showAd, with no ad object, runs initAndLoad(activity, true), which
     * creates the ad, sets showOnLoad and loads. When the ad arrives, the listener calls
     * showOrLoad(activity, false) and shows it. Returns true only when show is called during this
     * call, so a load started here reports false. When the ad is not loaded and loadWhenNotReady
     * is true, another load is issued even if one is already in flight.
     */
    public boolean showOrLoad(Activity activity, boolean loadWhenNotReady) {
        if (rewardedVideoAd == null) {
            if (loadWhenNotReady) {
                initAndLoad(activity, true);
            }
            return false;
        }

        if (!rewardedVideoAd.isLoaded()) {
            if (loadWhenNotReady) {
                initAndLoad(activity, true);

            }
            return false;
        }

        rewardedVideoAd.show();
        return true;
    }

    public boolean isAdReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void resumeAd(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    public void pauseAd(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }
    }

    /**
     * After this, initAndLoad obtains a new instance and attaches a fresh listener that captures
     * the new activity.
     */
    public void destroy(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
        }
        rewardedVideoAd = null;
    }
}
