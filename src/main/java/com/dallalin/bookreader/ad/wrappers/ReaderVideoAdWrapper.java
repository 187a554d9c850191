/*
 * Preloads and shows reader reward videos from Unity and a mediation provider, preferring Unity
 * until it has been picked twice. Pause, resume and destroy pass only to the mediation provider.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderRewardVideoProvider;
import com.dallalin.bookreader.ad.providers.unity.UnityReaderVideoProvider;
import com.dallalin.bookreader.base.klog.KLog;

/**
 * Class desc : Ad Provider Wrapper
 */



public enum ReaderVideoAdWrapper {
    INSTANCE;

    /**
     * Increments each time Unity is picked for a show, whether or not its show call returned true.
     * It lives as long as the enum.
     */
    int unityPlayCount = 0;

    public void loadVideoAd(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return;
        // Unity is initialized only before its first pick; after that only mediation is loaded.
        if (unityPlayCount < 1) {
            UnityReaderVideoProvider.INSTANCE.initialize(activity);
        }
        MediationReaderRewardVideoProvider.INSTANCE.loadAd(activity);
    }

    public boolean showVideoAd(Activity activity) {
        if (!AdConfig.isAdEnabled())
            return false;
        boolean res = false;
        // Example: after two Unity picks the count is 2, so every later show goes to mediation
        // even when Unity is ready.
        if (unityPlayCount < 2 && UnityReaderVideoProvider.INSTANCE.isReady()) {
            res = UnityReaderVideoProvider.INSTANCE.show(activity);
            KLog.d("ReaderAd", "UnityReaderVideoProvider showAd");
            unityPlayCount++;
            AdLogEventReader.INSTANCE.logAdShow("Unity");
        } else if (MediationReaderRewardVideoProvider.INSTANCE.isAdReady()) {
            res = MediationReaderRewardVideoProvider.INSTANCE.showAd();
            KLog.d("ReaderAd", "MediationReaderRewardVideoProvider showAd");
            AdLogEventReader.INSTANCE.logAdShow("Mediation");
        }
        return res;
    }

    public void resumeVideoAd(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.resumeAd(activity);
    }

    public void pauseVideoAd(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.pauseAd(activity);
    }


    public void destroyVideoAd(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.destroy(activity);
    }

}
