/*
 * Picks reward-video networks from a three-way rotation whose counter is persisted in AdPrefs
 * under reader_video_ad_count. Unity is preferred until two of its shows have succeeded. After
 * that, or when Unity is not ready, the counter modulo 3 chooses an ordered pair: 0 gives
 * IronSource then Vungle, 1 gives Vungle then Unity, and 2 gives Unity then IronSource.
 * loadVideoAd prepares the pair for the current count, and showVideoAd advances the count, so the
 * next load prepares the next pair. Lifecycle calls reach only IronSource.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.providers.ironsource.IronSourceReaderRewardedVideoAdProvider;
import com.dallalin.bookreader.ad.providers.unity.UnityReaderVideoProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleReaderRewardVideoAdProvider;

public enum ReaderVideoAdWrapperV2 {
    INSTANCE;

    /**
     * Counts only Unity shows that returned true on the priority path. It is kept in memory only.
     */
    private int unityPlayCount;

    public void loadVideoAd(Activity activity) {
        if (this.unityPlayCount < 2) {
            //init unity
            if (UnityReaderVideoProvider.INSTANCE.isReady()) {
                // While fewer than two Unity shows have succeeded, a ready Unity ad ends loading
                // here, and the rotation pair is not prepared.
                return;
            }
            UnityReaderVideoProvider.INSTANCE.initialize(activity);
        }

        long count = AdPrefs.getLong("reader_video_ad_count", 0L);
        // Example: a stored count of 7 gives 7 % 3 = 1, so Vungle is loaded and Unity is
        // initialized.
        int pair = (int) (count % 3);
        switch (pair) {
            case 0: {
                //init IS
                IronSourceReaderRewardedVideoAdProvider.INSTANCE.init(activity);
                //loadVG
                VungleReaderRewardVideoAdProvider.INSTANCE.load();
                break;
            }
            case 1: {
                //load Vg
                VungleReaderRewardVideoAdProvider.INSTANCE.load();
                //init uty
                UnityReaderVideoProvider.INSTANCE.initialize(activity);
                break;
            }
            case 2: {
                //init uty
                UnityReaderVideoProvider.INSTANCE.initialize(activity);
                //laod IS
                IronSourceReaderRewardedVideoAdProvider.INSTANCE.init(activity);
                break;
            }
        }
    }

    public boolean showVideoAd(Activity activity) {
        boolean res = false;
        if (this.unityPlayCount < 2 && UnityReaderVideoProvider.INSTANCE.isReady()) {
            res = UnityReaderVideoProvider.INSTANCE.show(activity);
            if (res) {
                // Returns without advancing the stored count, so the rotation moves only on shows
                // outside the Unity priority path.
                ++unityPlayCount;
                return true;
            }
        }
        long count = AdPrefs.getLong("reader_video_ad_count", 0L);
        int pair = (int) (count % 3);
        switch (pair) {
            case 0: {
                res = IronSourceReaderRewardedVideoAdProvider.INSTANCE.showIfReady();
                if (!res) {
                    res = VungleReaderRewardVideoAdProvider.INSTANCE.show();
                }
                break;
            }
            case 1: {
                res = VungleReaderRewardVideoAdProvider.INSTANCE.show();
                if (!res) {
                    res = UnityReaderVideoProvider.INSTANCE.show(activity);
                }
                break;
            }
            case 2: {
                res = UnityReaderVideoProvider.INSTANCE.show(activity);
                if (!res) {
                    res = IronSourceReaderRewardedVideoAdProvider.INSTANCE.showIfReady();
                }
                break;
            }
        }
        // Stored as count + 1 even when neither network showed, so a failed attempt still moves
        // the rotation on.
        AdPrefs.putLong("reader_video_ad_count", count + 1);
        return res;
    }


    /**
     * Resume, pause and destroy go only to IronSource; Unity and Vungle get no lifecycle calls
     * here.
     */
    public void resumeVideoAd(Activity activity) {
        IronSourceReaderRewardedVideoAdProvider.INSTANCE.onResume(activity);
    }

    public void pauseVideoAd(Activity activity) {
        IronSourceReaderRewardedVideoAdProvider.INSTANCE.onPause(activity);
    }


    public void destroyVideoAd(Activity activity) {
        IronSourceReaderRewardedVideoAdProvider.INSTANCE.onDestroy(activity);
    }
}
