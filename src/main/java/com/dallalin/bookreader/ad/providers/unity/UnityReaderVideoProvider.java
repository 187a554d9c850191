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

    /**
     * Returns at once if UnityAds is already initialized, so repeat calls never register a second
     * listener. The final false is the SDK's test-mode flag.
     */
    public void initialize(Activity activity) {
        if (UnityAds.isInitialized()) {
            return;
        }

        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {

            @Override
            public void onUnityAdsReady(String s) {
                KLog.d(TAG, "onUnityAdsReady  = " + s);
            }

            @Override
            public void onUnityAdsStart(String s) {
                KLog.d(TAG, "onUnityAdsStart  = " + s);

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                KLog.d(TAG, "onUnityAdsFinish  = " + s + "\t " + finishState);

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                KLog.d(TAG, "onUnityAdsError  = " + s + "\t " + unityAdsError);


            }
        }, false);
    }

    /**
     * Returns true only when show was called on the "video" placement. Returns false, without
     * starting a load, when the SDK is uninitialized or not ready.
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

    /**
     * Checks the same two conditions that guard show.
     */
    public boolean isReady() {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }

}
