// Stand-in for Google Mobile Ads (AdMob) MobileAds: no network; start completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }

    /**
     * Each call returns a new object here, while the real method hands back a single shared
     * RewardedVideoAd.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
