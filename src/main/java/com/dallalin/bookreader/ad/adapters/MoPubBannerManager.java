/*
 * Keeps one MoPub banner view, places it into a host container once it has loaded, and releases it
 * on request. The first loadBanner call creates the view and starts a load, and later calls
 * refresh that same view. The listener's loaded flag is the state that isLoaded and showBanner
 * read. destroy releases the view and clears the flag, so the next loadBanner builds a fresh
 * banner. The expected order is loadBanner, then showBanner after the load callback, then destroy.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerManager {
    private MoPubView bannerView;
    private boolean loaded = false;

    public void loadBanner(String id, Context context, FrameLayout native_ad_container) {
        // A call made before the MoPub SDK is initialized is dropped, not queued, so the caller
        // must call again later.
        if (context == null || native_ad_container == null || !MoPub.isSdkInitialized()) {
            return;
        }

        if (bannerView == null) {
            // Create a MoPubView and set its ad unit ID.
            bannerView = (MoPubView) LayoutInflater.from(context)
                    .inflate(R.layout.mopub_native_ad_banner_container, native_ad_container, false);
            bannerView.setAdUnitId(id);
            bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    KLog.d("reader_ad", "[MOPUB LOG] onBannerLoaded");
                    // loaded is set true only here and reset by destroy. A failed load is only
                    // logged.
                    loaded = true;
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    KLog.d("reader_ad", "[MOPUB LOG] onBannerFailed" + errorCode);
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    KLog.d("reader_ad", "[MOPUB LOG] onBannerClicked");
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                    KLog.d("reader_ad", "[MOPUB LOG] onBannerExpanded");
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                    KLog.d("reader_ad", "[MOPUB LOG] onBannerCollapsed");
                }
            });
            bannerView.loadAd();
        } else {
            // A refresh keeps loaded true from the earlier success, so showBanner can still show
            // the view while the refresh is pending.
            bannerView.forceRefresh();
        }
    }

    public void showBanner(FrameLayout native_ad_container) {
        if (native_ad_container == null || !isLoaded()) {
            return;
        }
        // Clearing first means a repeat call on the same container removes the banner before
        // re-adding it. The banner must not still be attached to a different parent.
        native_ad_container.removeAllViews();
        native_ad_container.addView(bannerView);
    }

    public boolean isLoaded() {
        // This is false before any view exists and after destroy, even if a load callback had
        // fired earlier.
        if (bannerView != null) {
            return loaded;
        }
        return false;
    }

    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
            loaded = false;
        }
    }
}
