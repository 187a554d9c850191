// Stand-in for AppLovin's native-ad service: no network; a load delivers blank ads later on the
// main looper, and precaching has nothing to fetch.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        // Always delivers exactly count blank ads and never reports a failure.
        handler.post(() -> {
            List<AppLovinNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new AppLovinNativeAd());
            }
            listener.onNativeAdsLoaded(ads);
        });
    }

    public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        // Reports images cached without fetching anything and never calls a video callback.
        handler.post(() -> listener.onNativeAdImagesPrecached(ad));
    }
}
