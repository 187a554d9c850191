// Stand-in for the IronSource SDK (obfuscated names): no network. Loading an interstitial makes it
// ready later on the main looper; starting the rewarded unit makes a video available later. A show
// reports opened, then closed; a shown video is replaced by a new one.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.d.ab;
import com.ironsource.mediationsdk.d.m;

public final class IronSource {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static m interstitialListener;
    private static ab rewardedListener;
    private static boolean interstitialReady;
    private static boolean rewardedAvailable;

    private IronSource() {
    }

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    /** Sets the interstitial listener. */
    public static void a(m listener) {
        interstitialListener = listener;
    }

    /** Sets the rewarded-video listener. */
    public static void a(ab listener) {
        rewardedListener = listener;
    }

    /** Starts the given ad units. */
    public static void a(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                makeVideoAvailable();
            }
        }
    }

    /** Activity resumed. */
    public static void a(Activity activity) {
    }

    /** Activity paused. */
    public static void b(Activity activity) {
    }

    /** Loads an interstitial. */
    public static void g() {
        HANDLER.post(() -> {
            interstitialReady = true;
            interstitialListener.a();
        });
    }

    /** Interstitial ready. */
    public static boolean i() {
        return interstitialReady;
    }

    /** Shows the interstitial. */
    public static void l(String placementName) {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        HANDLER.post(() -> {
            interstitialListener.b();
            interstitialListener.d();
            interstitialListener.c();
        });
    }

    /** Rewarded video available. */
    public static boolean e() {
        return rewardedAvailable;
    }

    /** Shows the rewarded video. */
    public static void h(String placementName) {
        if (!rewardedAvailable) {
            return;
        }
        rewardedAvailable = false;
        HANDLER.post(() -> {
            rewardedListener.z_();
            rewardedListener.A_();
        });
        makeVideoAvailable();
    }

    private static void makeVideoAvailable() {
        HANDLER.post(() -> {
            rewardedAvailable = true;
            rewardedListener.b_(true);
        });
    }
}
