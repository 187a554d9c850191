/*
 * Starts the Unity Ads SDK and plays the "video" placement, but as a separate object whose two
 * flags can keep initialize from starting the SDK. After stop, or after a successful show through
 * this object, later initialize calls do nothing. show and isReady still ask the SDK directly and
 * ignore both flags.
 */
package com.dallalin.bookreader.ad.providers.unity;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardHelper {

    private static String TAG = "UnityRewardVideoProvider";

    /**
     * Set by stop and never cleared here; it blocks only initialize.
     */
    private boolean stopped = false;
    /**
     * Set once show has requested playback; like stopped, it blocks only initialize.
     */
    private boolean shown = false;

    public void initialize(Activity activity) {
        if (UnityAds.isInitialized()) {
            return;
        }
        if(stopped) {
            return;
        }
        if (shown) {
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

    public boolean show(Activity activity) {
        if (!UnityAds.isInitialized()) {
            return false;
        }

        if (!UnityAds.isReady()) {
            return false;
        }

        UnityAds.show(activity, "video");
        // Recorded only after both checks have passed, so a false return leaves initialize usable.
        shown = true;
        return true;
    }

    public boolean isReady() {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }

    public void stop() {
        stopped = true;
    }

}
