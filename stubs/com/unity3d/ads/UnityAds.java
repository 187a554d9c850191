// Stand-in for Unity Ads: no network. Starting it makes its "video" placement ready later on the
// main looper; a show reports start, then finish, and a new video becomes ready.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    private static final String PLACEMENT = "video";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    /**
     * Only COMPLETED exists here; Unity Ads also reports ERROR and SKIPPED.
     */
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    /**
     * gameId and testMode are ignored here; Unity Ads needs the gameId to start.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        makeReady();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        if (!ready) {
            return;
        }
        ready = false;
        HANDLER.post(() -> {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
        makeReady();
    }

    private static void makeReady() {
        HANDLER.post(() -> {
            ready = true;
            listener.onUnityAdsReady(PLACEMENT);
        });
    }
}
