/*
 * Loads and shows an interstitial ad through the Facebook SDK, keeping one ad object and a
 * pending-load flag that load, isReady and show all share. Each accepted load builds a new ad
 * object and registers an inner callback. That callback clears the flag when it logs a loaded ad
 * or a load error, and drops the ad object on error. Every event the callback receives is
 * forwarded to the optional listener given to setListener. show checks the global ad switch and
 * isReady, so callers load first and show only after the loaded callback has fired.
 */
package com.dallalin.bookreader.ad.providers.fb;

import com.facebook.ads.b_2;
import com.facebook.ads.c_2;
import com.facebook.ads.j;
import com.facebook.ads.l;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public class FBStartAdProvider
{
    private static final String TAG = "FBStartAdProvider";
    /**
     * Read each time an event fires, so a listener set after load still receives that load's
     * events; a null listener only suppresses forwarding.
     */
    private l listener;

    public void setListener(l listener)
    {
        this.listener = listener;
    }

    private j interstitialAd;

    /**
     * True from the end of an accepted load until the loaded or error callback runs; while it is
     * true, load returns false and isReady reports false.
     */
    private boolean loading = false;

    /**
     * Returns false without doing anything while a load is pending. Otherwise it destroys any
     * earlier ad object and replaces it with a new one.
     */
    public boolean load()
    {
        if (loading)
        {
            return false;
        }

        if (interstitialAd != null)
        {
            interstitialAd.c();
        }
        // The new ad object is bound to the context held in CommonUtil rather than to a caller's
        // context.
        interstitialAd = new j(CommonUtil.context, "YOUR_FACEBOOK_PLACEMENT_ID");

        // 设置监听器以接收广告消息
        interstitialAd.a(new l() {
            @Override
            public void a(b_2 ad) {
                loading = false;
                // 插页广告已加载，准备展示！
                KLog.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

                if (listener != null)
                {
                    listener.a(ad);
                }
            }

            @Override
            public void b(b_2 ad) {
                // A click is reported to BackForeProviderWrapper before it is logged and
                // forwarded.
                BackForeProviderWrapper.INSTANCE.onAdClicked();

                // 用户点击了插页广告
                KLog.d(TAG, "Interstitial ad clicked!");

                if (listener != null)
                {
                    listener.b(ad);
                }
            }

            @Override
            public void c(b_2 ad) {
                // 插页广告已展示
                KLog.d(TAG, "Interstitial ad displayed.");
                if (listener != null)
                {
                    listener.c(ad);
                }
            }

            @Override
            public void d(b_2 ad) {
                // 插页广告被关闭
                KLog.d(TAG, "Interstitial ad dismissed.");
                if (listener != null)
                {
                    listener.d(ad);
                }
            }

            @Override
            public void a(b_2 ad, c_2 adError) {
                // 广告加载错误
                KLog.d(TAG, "Interstitial ad failed to load: " + adError.b());
                loading = false;
                // The field is released here rather than the ad argument, so whatever object the
                // provider holds is dropped and isReady stays false until the next load.
                if (FBStartAdProvider.this.interstitialAd != null)
                {
                    FBStartAdProvider.this.interstitialAd.c();
                    FBStartAdProvider.this.interstitialAd = null;
                }

                if (listener != null)
                {
                    listener.a(ad, adError);
                }
            }

            @Override
            public void e(b_2 ad) {
                KLog.d(TAG, "Interstitial ad impression logged!");
                if (listener != null)
                {
                    listener.e(ad);
                }
            }
        });

        // 加载一个插页广告！
        interstitialAd.a();

        // Set after the request is made, so repeated load calls return false until a callback
        // clears it.
        loading = true;
        return true;
     }

    public boolean isReady()
    {
        if (loading)
        {
            return false;
        }

        // Ready only when no load is pending, the ad object exists, its e() returns true and its
        // b() returns false.
        return interstitialAd != null && interstitialAd.e() && !(interstitialAd.b());
    }

    public boolean show()
    {
        // Returns false without touching the ad when ads are switched off or isReady is false;
        // otherwise it calls f() on the ad and returns true.
        if (!AdConfig.isAdEnabled())
            return false;

        if (!isReady())
        {
            return false;
        }

        interstitialAd.f();

        return true;
    }
}
