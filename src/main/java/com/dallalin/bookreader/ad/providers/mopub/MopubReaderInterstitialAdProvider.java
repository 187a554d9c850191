/*
 * Loads and shows a MoPub interstitial for the reader from one shared instance that holds at most
 * one MoPubInterstitial. load does nothing until the MoPub SDK is initialized and reports success
 * at once if an ad is already ready. Otherwise it destroys the old ad and builds a new one with a
 * listener that logs events. That listener forwards load, failure and dismissal to the caller's
 * InterstitialListener. show displays a ready ad and drops the reference, while the pause, resume
 * and stop hooks forward activity lifecycle calls to MoPub.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public enum  MopubReaderInterstitialAdProvider {
    INSTANCE;
    private MoPubInterstitial interstitial;

    /**
     * Callbacks for one load call; onAdLoaded receives null when load found an ad already ready
     * rather than loading a new one.
     */
    public interface InterstitialListener{
        void onAdLoaded(MoPubInterstitial interstitial);
        void onAdFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onAdDismissed(MoPubInterstitial interstitial);
    }
    public void load(final Activity activity, final InterstitialListener listener){
        // Returns without calling the listener, so callers get no callback while the SDK is
        // uninitialized.
        if (!MoPub.isSdkInitialized()) {
            return;
        }

        if(isReady()){
            KLog.d("wefunad", "isReady = true");
            if(listener != null){
                listener.onAdLoaded(null);
            }
            return;
        }
        final String sdkAdUnitId = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
        // The previous interstitial is destroyed before the new one replaces it, so only one is
        // ever held.
        destroy();
        interstitial = new MoPubInterstitial(activity, sdkAdUnitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialLoaded" );
                if(listener != null){
                    listener.onAdLoaded(interstitial);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialFailed" + interstitial.toString() + " === " + errorCode);

                if(listener != null){
                    listener.onAdFailed(interstitial, errorCode);
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Destroys the interstitial passed in, because show has already set the field to
                // null and destroy() would not reach it.
                if (interstitial != null) {
                    interstitial.destroy();
                }
                KLog.d("wefunad", "[MOPUB LOG] onInterstitialDismissed");
                if(listener != null){
                    listener.onAdDismissed(interstitial);
                }
            }
        });

        interstitial.load();
    }
    public boolean isReady(){
        return interstitial != null && interstitial.isReady();
    }


    public boolean show(){

        if (isReady()) {
            KLog.d("wefunad", "[MOPUB LOG] ad ready");
            interstitial.show();
            // The field is cleared right after showing, so isReady turns false and the next load
            // builds a new ad instead of reusing this one.
            interstitial = null;
            return true;
        }else{
            KLog.d("wefunad", "[MOPUB LOG] ad not ready");
            return false;
        }
    }

    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    public void onPause(Activity activity) {
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }

    public void onStop(Activity activity) {
        MoPub.onStop(activity);
    }


}
