// Stand-in for AppLovin's native ad: a blank ad with no click target.
package com.applovin.nativeAds;

import android.content.Context;

import com.applovin.sdk.AppLovinPostbackListener;

public class AppLovinNativeAd {

    AppLovinNativeAd() {
    }

    public String getTitle() {
        return "";
    }

    public String getDescriptionText() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public String getCtaText() {
        return "";
    }

    /**
     * No impression is sent and the listener is never called, unlike AppLovin, which reports the
     * postback's success or failure.
     */
    public void trackImpression(AppLovinPostbackListener listener) {
    }

    public void launchClickTarget(Context context) {
    }
}
