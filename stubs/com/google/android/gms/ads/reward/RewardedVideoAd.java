// Stand-in for Google Mobile Ads RewardedVideoAd: no network; a load delivers a blank video later
// on the main looper, a show reports opened, then closed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Only opened and closed are reported; onRewardedVideoStarted, onRewarded and
        // onRewardedVideoCompleted, which the real ad sends when a video is watched, are never
        // called.
        handler.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdClosed();
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** No mediation network serves the stand-in's ads. */
    public String getMediationAdapterClassName() {
        return null;
    }
}
