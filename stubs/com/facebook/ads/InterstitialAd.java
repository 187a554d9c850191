// Stand-in for Facebook Audience Network's InterstitialAd: no network; a load delivers a blank ad
// later on the main looper, a show reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Displayed and dismissed fire together with no user action, while the SDK reports
        // dismissed only when the user closes the ad.
        handler.post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
