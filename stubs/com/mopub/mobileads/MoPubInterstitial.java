// Stand-in for MoPub's interstitial: no network; a load delivers a blank ad later on the main
// looper, a show reports shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * The activity and ad unit are ignored; the real interstitial uses the ad unit to request ads.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            ready = true;
            listener.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(() -> {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
