/*
 * Loads Admob and Facebook start-screen interstitials together and shows one once ads are enabled,
 * the app is in the foreground and SplashActivity.isNavigated is set. Listener callbacks call
 * showStartAd, which re-checks every condition, so whichever callback arrives after they hold
 * makes the show attempt. Facebook is preferred; Admob shows only after the Facebook listener's
 * two-argument a callback has set fbFailed.
 */
package com.dallalin.bookreader.ad.wrappers;

import com.facebook.ads.b_2;
import com.facebook.ads.c_2;
import com.facebook.ads.l;
import com.google.android.gms.ads.AdListener;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.admob.AdmobInterstitialProvider;
import com.dallalin.bookreader.ad.providers.fb.FBStartAdProvider;
import com.dallalin.bookreader.app.App;
import com.dallalin.bookreader.app.SplashActivity;

public enum StartProviderWrapper {
    INSTANCE;

    private AdmobInterstitialProvider admobStartProvider = new AdmobInterstitialProvider();
    private FBStartAdProvider fbStartProvider = new FBStartAdProvider();

    /**
     * Set only by fbListener's two-argument a callback and never cleared, so once set it stays
     * true for the enum's lifetime.
     */
    private boolean fbFailed = false;

    private AdListener admobListener = new AdListener() {
        @Override
        public void onAdLeftApplication() {}

        @Override public void onAdClosed() {}

        @Override
        public void onAdFailedToLoad(int code) {
            // Both load and failure callbacks try to show. showStartAd returns false without
            // showing until all of its conditions hold.
            showStartAd();
        }

        @Override public void onAdImpression() {}

        @Override public void onAdOpened() {}

        @Override
        public void onAdLoaded() {
            showStartAd();
        }

        @Override public void onAdClicked() {}
    };

    private l fbListener = new l() {
        @Override
        public void a(b_2 ad, c_2 adError) {
            fbFailed = true;
            showStartAd();
        }

        @Override
        public void a(b_2 ad) {
            showStartAd();
        }

        @Override public void b(b_2 ad) {}
        @Override public void c(b_2 ad) {}
        @Override public void d(b_2 ad) {}
        @Override public void e(b_2 ad) {}
    };

    public boolean loadStartAd() {
        // 如果全部广告都关闭了，则不进行启动页广告加载
        if (!AdConfig.isAdEnabled())
            return false;

        // Listeners are attached before each load so that callbacks arriving during loading reach
        // them. The result is true if either load call returned true.
        admobStartProvider.setListener(admobListener);
        boolean admobLoaded = admobStartProvider.loadAd();
        fbStartProvider.setListener(fbListener);
        boolean fbLoaded = fbStartProvider.load();
        return admobLoaded || fbLoaded;
    }

    public boolean showStartAd() {
        // 如果全部广告都关闭了，则不进行启动页广告展示
        if (!AdConfig.isAdEnabled())
            return false;

        // A show attempt from a callback while the app is in the background, or before navigation,
        // returns false here.
        if (!App.isAppInForeground)
            return false;

        if (!SplashActivity.isNavigated)
            return false;

        // Facebook is chosen whenever it is ready, even if Admob loaded first. Admob is used only
        // when fbFailed is set and its ad is loaded.
        if (fbStartProvider.isReady()) {
            return fbStartProvider.show();
        } else if (fbFailed && admobStartProvider.isLoaded()) {
            return  admobStartProvider.show();
        } else {
            return false;
        }
    }
}
