/*
 * Wires an IronSource interstitial unit through one shared instance. init registers a listener
 * whose callbacks log events, then initializes the SDK for the interstitial unit. loadAd runs init
 * on demand and calls IronSource.g() only when isReady is false. showIfReady shows the
 * DefaultInterstitial placement when isReady holds. The initialized flag is the only state, so the
 * listener and app key are applied at most once.
 */
package com.dallalin.bookreader.ad.providers.ironsource;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.d.m;
import com.ironsource.mediationsdk.logger.b_2;

public enum IronSourceReaderInterstitialAdProvider
{
    INSTANCE;

    /**
     * Set at the end of init and never cleared in this class, so every later init call returns at
     * once.
     */
    private boolean initialized = false;

    public void init(final Activity activity)
    {
        if (initialized)
        {
            return;
        }

        m interstitialListener = new m() {
            @Override
            public void a() {KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdReady");}

            @Override
            public void a(b_2 ironSourceError) {
                KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdLoadFailed: " + ironSourceError.toString());
            }

            @Override
            public void b() {
                KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdOpened");
            }

            @Override
            public void c() {
                KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdClosed");
                // After the close event is logged, IronSource.g() is called: the same call loadAd
                // makes when nothing is ready.
                IronSource.g();
            }

            @Override
            public void d() {
                KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdShowSucceeded");
            }

            @Override
            public void b_(b_2 ironSourceError) {
                KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdShowFailed: " + ironSourceError.toString());
            }

            @Override
            public void e() {
                KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdClicked");
            }
        };

        // The listener is registered before the SDK is set up with the activity, and only the
        // interstitial unit is named.
        IronSource.a(interstitialListener);
        IronSource.a(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
        initialized = true;
    }

    public void loadAd(Activity activity)
    {
        if (!initialized)
        {
            init(activity);
        }

        // Skips the g() call when an ad is already ready, so repeated loadAd calls do not repeat
        // it.
        if (isReady())
        {
            return;
        }

        IronSource.g();
    }

    public boolean isReady() {return IronSource.i();}

    public boolean showIfReady()
    {
        if (isReady())
        {
            KLog.d("reader_ad", "[IronSource LOG] show ad");
            // Returns true once the placement is handed over; false means nothing was shown.
            IronSource.l("DefaultInterstitial");
            return true;
        }

        KLog.d("reader_ad", "[IronSource LOG] ad is not ready");
        return false;
    }
}
