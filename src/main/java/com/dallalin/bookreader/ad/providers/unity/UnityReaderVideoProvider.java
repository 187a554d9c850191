/*
 * Keeps one shared handle on the Unity Ads SDK. initialize starts the SDK once, and show plays the
 * "video" placement only when the SDK reports that it has started and has an ad ready. The
 * listener given at start only logs events, so callers learn readiness by polling isReady or by
 * reading show's boolean result.
 */
package com.dallalin.bookreader.ad.providers.unity;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Manager for unity sdk and video ad
 */
public enum UnityReaderVideoProvider {
    INSTANCE;


    private static String TAG = "UnityRewardVideoProvider";

    public void initialize(Activity activity) {
        // Returning here makes repeated calls harmless once the SDK has started.
        if (UnityAds.isInitialized()) {
            return;
        }

        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {

            @Override
            public void onUnityAdsReady(String placementId) {
                KLog.d(TAG, "onUnityAdsReady  = " + placementId);
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                KLog.d(TAG, "onUnityAdsStart  = " + placementId);

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                KLog.d(TAG, "onUnityAdsFinish  = " + placementId + "\t " + finishState);

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                KLog.d(TAG, "onUnityAdsError  = " + message + "\t " + unityAdsError);


            }
        }, false);
    }

    /**
     * False means nothing was played because the SDK had not started or had no ad ready; true
     * means playback was requested, not that it finished.
     */
    public boolean show(Activity activity) {
        if (!UnityAds.isInitialized()) {
            return false;
        }

        if (!UnityAds.isReady()) {
            return false;
        }

        UnityAds.show(activity, "video");
        return true;
    }

    public boolean isReady() {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }

}
