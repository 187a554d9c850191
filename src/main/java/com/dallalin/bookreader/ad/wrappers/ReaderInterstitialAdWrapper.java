/*
 * Loads reader interstitials through a waterfall of Facebook, then mediation, then MoPub, and
 * shows whichever is ready in that same order. Each of the first two stages posts a fallback
 * Runnable on the main-thread Handler 3000 ms after starting its load. The next stage starts when
 * that timer fires or when the current provider reports failure, whichever comes first, and a done
 * flag stops the same task from starting the next stage twice. A load success clears pending
 * callbacks, which ends the chain. Dismissing or closing a shown ad calls loadAd again, restarting
 * at Facebook.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.fb.FBReaderAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderInterstitialAdProvider;
import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.ref.SoftReference;

public enum ReaderInterstitialAdWrapper {

    INSTANCE;

    /**
     * Task that starts the mediation stage. It is created for each Facebook load and nulled by
     * cancelPendingLoads.
     */
    private MediationFallbackTask fbFallbackTask;
    /**
     * Task that starts the MoPub stage. It is created for each mediation load.
     */
    private MopubFallbackTask mediationFallbackTask;
    /**
     * Every delayed fallback goes through this Handler, so clearing it cancels all pending stages
     * at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadAd(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return;

        // Clears any pending timer and marks the old tasks done before the new chain starts, so a
        // timer left from an earlier load cannot fire.
        cancelPendingLoads();
        loadFacebookAd(activity);
    }

    private void loadFacebookAd(final Activity activity) {
        fbFallbackTask = new MediationFallbackTask(activity);
        FBReaderAdProvider.INSTANCE.loadAd(new FBReaderAdProvider.ReaderAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                KLog.d("ReaderAd", "FBReaderAdProvider: onAdLoad");
                mainHandler.removeCallbacks(fbFallbackTask);
                // Passing null clears every pending Runnable on this Handler, not just this task.
                mainHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                KLog.d("ReaderAd", "FBReaderAdProvider: adError");
                // The timer is removed and the task runs directly only if it is not done, so the
                // mediation stage starts once, whether the failure or the 3000 ms timeout comes
                // first.
                mainHandler.removeCallbacks(fbFallbackTask);
                // fallback to mediation
                if (fbFallbackTask != null && !fbFallbackTask.done) {
                    fbFallbackTask.run();
                }
            }

            @Override
            public void onAdDismissed(Ad ad) {
                loadAd(activity);
            }
        });

        // Example: if Facebook has not reported by 3000 ms, the task runs, sets done and starts
        // mediation. A later Facebook failure then finds done set and does nothing.
        mainHandler.postDelayed(fbFallbackTask, 3000);
    }

    private void loadMediationAd(final Activity activity) {
        mediationFallbackTask = new MopubFallbackTask(activity);
        MediationReaderInterstitialAdProvider.INSTANCE.loadAd(activity, new MediationReaderInterstitialAdProvider.InterstitialCallback() {
            @Override
            public void onLoaded() {
                KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider: onAdLoad");
                mainHandler.removeCallbacks(mediationFallbackTask);
                mainHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onFailed(int errorCode) {
                KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider : onError = " + errorCode);
                mainHandler.removeCallbacks(mediationFallbackTask);
                // fallback to mopub
                if (mediationFallbackTask != null && !mediationFallbackTask.done) {
                    mediationFallbackTask.run();
                }
            }

            @Override
            public void onClosed() {
                loadAd(activity);
            }
        });
        mainHandler.postDelayed(mediationFallbackTask, 3000);
    }

    /**
     * Last stage, so no fallback task is posted. A failure here only logs, and the chain stays
     * idle until the next loadAd.
     */
    private void loadMopubAd(final Activity activity) {
        MopubReaderInterstitialAdProvider.INSTANCE.load(activity, new MopubReaderInterstitialAdProvider.InterstitialListener() {

            @Override
            public void onAdLoaded(MoPubInterstitial interstitial) {
                KLog.d("ReaderAd", "MopubReaderInterstitialAdProvider: onInterstitialLoaded");
            }

            @Override
            public void onAdFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                KLog.d("ReaderAd", "MopubReaderInterstitialAdProvider: onInterstitialFailed = 【" + errorCode.toString() + "】");
            }

            @Override
            public void onAdDismissed(MoPubInterstitial interstitial) {
                loadAd(activity);
            }
        });
    }

    /**
     * Checks the providers in waterfall order and shows the first ready one. The show is logged
     * under the network name whatever the show call returns.
     */
    public boolean showAd(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return false;

        if (FBReaderAdProvider.INSTANCE.isReady()) {
            KLog.d("ReaderAd", "FBReaderAdProvider showAd");
            boolean res = FBReaderAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.logAdShow("Facebook");
            return res;
        }

        if (MediationReaderInterstitialAdProvider.INSTANCE.isAdReady()) {
            KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider showAd");
            boolean res = MediationReaderInterstitialAdProvider.INSTANCE.showAd();
            AdLogEventReader.INSTANCE.logAdShow("Mediation");
            return res;
        }

        if (MopubReaderInterstitialAdProvider.INSTANCE.isReady()) {
            KLog.d("ReaderAd", "MopubReaderInterstitialAdProvider showAd");
            boolean res = MopubReaderInterstitialAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.logAdShow("Mopub");
            return res;
        }

        return false;
    }

    /**
     * Cancelling first nulls both task fields, so neither a timer nor a later failure callback
     * starts another stage after the providers are released.
     */
    public void releaseAd(Activity activity) {
        cancelPendingLoads();
        FBReaderAdProvider.INSTANCE.release(activity);
        MediationReaderInterstitialAdProvider.INSTANCE.release(activity);
        MopubReaderInterstitialAdProvider.INSTANCE.destroy();
    }

    private void cancelPendingLoads() {
        // 取消所有待执行的 Runnable，防止重复加载
        mainHandler.removeCallbacksAndMessages(null);
        // Marking the old tasks done and dropping the fields leaves the failure callbacks' null
        // check with nothing to run until a new chain creates fresh tasks.
        mainHandler.removeCallbacks(fbFallbackTask);
        if (fbFallbackTask != null) {
            fbFallbackTask.done = true;
        }
        fbFallbackTask = null;
        mainHandler.removeCallbacks(mediationFallbackTask);
        if (mediationFallbackTask != null) {
            mediationFallbackTask.done = true;
        }
        mediationFallbackTask = null;
    }

    /**
     * Holds the activity through a SoftReference, so a pending task does not keep it strongly
     * reachable. If the reference has been cleared when the task runs, the MoPub stage is skipped.
     */
    private class MopubFallbackTask implements Runnable {
        private volatile boolean done = false;
        private SoftReference<Activity> activityRef;

        MopubFallbackTask(Activity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            // Setting done before the load means the other trigger, the timer or the failure
            // callback, skips this task.
            done = true;
            if (activityRef.get() != null) {
                loadMopubAd(activityRef.get());
            }
        }
    }

    /**
     * Same pattern as MopubFallbackTask, but starts the mediation stage.
     */
    private class MediationFallbackTask implements Runnable {
        private volatile boolean done = false;
        private SoftReference<Activity> activityRef;

        MediationFallbackTask(Activity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            done = true;
            if (activityRef.get() != null) {
                loadMediationAd(activityRef.get());
            }
        }
    }
}
