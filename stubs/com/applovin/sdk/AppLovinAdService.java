// Stand-in for AppLovin's ad service: no network; a load delivers a blank ad later on the main
// looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        // The size is ignored and every request succeeds with an empty ad; AppLovin can fail
        // through failedToReceiveAd.
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd() {
        }));
    }
}
