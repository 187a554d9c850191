// Stand-in for AppLovin's AppLovinNativeAdLoadListener.
package com.applovin.nativeAds;

import java.util.List;

/**
 * Native-ad load callbacks.
 */
public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds);

    void onNativeAdsFailedToLoad(int errorCode);
}
