/*
 * Drives an IronSource rewarded video unit from one shared instance. init registers a listener
 * whose callbacks only log, then initializes the SDK for the rewarded video unit. The initialized
 * flag stops a second init from registering again. isReady and showIfReady decide from
 * IronSource.e() and show the DefaultRewardedVideo placement. onResume and onPause pass the host
 * activity to the SDK, and onDestroy clears the flag so the next init registers a listener and
 * initializes again.
 */
package com.dallalin.bookreader.ad.providers.ironsource;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.d.ab;
import com.ironsource.mediationsdk.logger.b_2;
import com.ironsource.mediationsdk.model.l;

public enum IronSourceReaderRewardedVideoAdProvider
{
    INSTANCE;

    /**
     * The only state here; it is cleared by onDestroy rather than kept for the life of the
     * process.
     */
    private boolean initialized = false;

    public void init(final Activity activity)
    {
        if (initialized)
        {
            return;
        }

        // RewarededVideo listener
        ab rewardedVideoListener = new ab() {
            @Override
            public void z_() {KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdOpened ");}

            @Override
            public void A_() {KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdClosed ");}

            @Override
            public void b_(boolean isAvailable) {
                KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAvailabilityChanged " + isAvailable);
            }

            @Override
            public void B_() {
                KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdStarted ");
            }

            @Override
            public void C_() {
                KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdEnded ");
            }

            @Override
            public void a(l placement) {
                // The reward callback only logs the placement; nothing else happens in this class
                // when a reward arrives.
                KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdRewarded " + placement);
            }

            @Override
            public void a_(b_2 ironSourceError) {
                KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdShowFailed " + ironSourceError.toString());
            }

            @Override
            public void b(l placement) {
                KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdClicked " + placement);
            }
        };

        IronSource.a(rewardedVideoListener);

        IronSource.a(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
        initialized = true;
    }

    public boolean isReady() {return IronSource.e();}

    /**
     * Returns true after passing the DefaultRewardedVideo placement to IronSource.h when isReady
     * holds; otherwise it logs and returns false.
     */
    public boolean showIfReady()
    {
        if (isReady())
        {
            KLog.d("reader_ad", "[IronSource LOG] show ad");
            IronSource.h("DefaultRewardedVideo");
            return true;
        }

        KLog.d("reader_ad", "[IronSource LOG] ad is not ready");
        return false;
    }

    /**
     * Meant to be called from the host activity's own onResume and onPause, passing that activity
     * to IronSource.a and IronSource.b.
     */
    public void onResume(Activity activity)
    {
        IronSource.a(activity);
    }

    public void onPause(Activity activity)
    {
        IronSource.b(activity);
    }

    public void onDestroy(Activity activity)
    {
        // Only the flag is reset and no SDK call is made; the next init call registers a new
        // listener and initializes again.
        initialized = false;
    }

}
