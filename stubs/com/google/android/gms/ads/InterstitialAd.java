// Stand-in for Google Mobile Ads InterstitialAd: no network; a load delivers a blank ad later on
// the main looper, a show reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ad unit ID is ignored here; the real InterstitialAd requires it to be set before loadAd
     * is called.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(() -> {
            loading = false;
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }

    /** No mediation network serves the stand-in's ads. */
    public String getMediationAdapterClassName() {
        return null;
    }
}
