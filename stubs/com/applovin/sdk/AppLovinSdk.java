// Stand-in for the AppLovin SDK: no network; enabled once started.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public final class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private static boolean enabled;

    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        // Only sets the flag isEnabled reads; the context is ignored and nothing is set up or
        // contacted.
        enabled = true;
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
