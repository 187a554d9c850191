/*
 * Puts Vungle native ads into the reader's ad container. preloadAd asks Vungle to load a placement
 * unless it is already playable. showAd takes the native ad for a playable placement, renders its
 * view, wraps it in a reader container chosen by style and orientation, and puts that wrapper into
 * the host. The nativeAd, adView and container fields carry the result of the latest showAd to
 * showAdView, hideAdView and destroyAd. The expected order is preloadAd, then showAd once
 * canPlayAd is true, then visibility toggles, then destroyAd.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;

public class VungleNativeAdManager {

    private VungleNativeAd nativeAd;
    private View adView;
    private FrameLayout container = null;

    public void preloadAd(String id) {
        // A placement that can already play is not loaded again.
        if(canPlayAd(id)){
            KLog.d("reader_ad", "[VUNGLE LOG] ad load ready " + id);
            return;
        }
        KLog.d("reader_ad", "[VUNGLE LOG] ad load start " + id);
        // This only logs each valid placement ID and does not affect which placement gets loaded.
        for (String valid : Vungle.getValidPlacements()){
            KLog.d("reader_ad", "[VUNGLE LOG] load valid " + valid);
        }
        // The result is only logged. Callers learn that the ad is ready by polling canPlayAd, as
        // showAd does.
        Vungle.loadAd(id, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                KLog.d("reader_ad", "[VUNGLE LOG] load success " + placementId);
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                KLog.d("reader_ad", "[VUNGLE LOG] load error " + throwable.toString());
            }
        });
    }

    public boolean canPlayAd(String id){
        return Vungle.canPlayAd(id);
    }

    /**
     * Renders only when Vungle reports the placement playable and returns a native ad. Style 4
     * and style 5 outside landscape wrap the ad in the reader container. Style 5 in
     * landscape adds nothing.
     */
    public void showAd(String id, Context context, FrameLayout native_ad_container, int style, boolean isLandscape) {
        if (context == null || native_ad_container == null) {
            return;
        }
        if(!canPlayAd(id)){
            KLog.d("reader_ad", "[VUNGLE LOG] ad show not ready ");
            return;
        }
        KLog.d("reader_ad", "[VUNGLE LOG] ad show ready ");
        // This overwrites the field, so showAdView, hideAdView and destroyAd act only on the
        // newest native ad.
        nativeAd = Vungle.getNativeAd(id,
                new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementId) {
                        KLog.d("reader_ad", "[VUNGLE LOG] ad load start " + placementId);
                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean isCtaClicked) {
                        KLog.d("reader_ad", "[VUNGLE LOG] ad load end " + placementId);
                    }

                    @Override
                    public void onError(String placementId, Throwable throwable) {
                        KLog.d("reader_ad", "[VUNGLE LOG] ad load error " + placementId + " - " + throwable.toString());
                    }
                });
        // A null ad returns before touching the host, which keeps whatever it showed before.
        if(nativeAd == null){
            return;
        }
        adView = nativeAd.renderNativeView();

        LayoutInflater inflater = LayoutInflater.from(context);
        // For style 4, landscape fixes the width at 375dp, converted to px. Otherwise the
        // width fills the parent. Height wraps content in both cases.
        if (style == AdConfig.AD_STYLE_READER) {
            container = (FrameLayout) inflater.inflate(R.layout.vungle_native_ad_reader_container, native_ad_container, false);
            if (isLandscape) {
                container.getLayoutParams().width = CommonUtil.dip2px(375.0F);
                container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (style == AdConfig.AD_STYLE_READER_HALF) {
            if (isLandscape) {
                // In landscape the half style stops here. nativeAd and the old container field
                // stay as they were, and the host is left unchanged.
                return;
            } else {
                // For the half style the inflated layout's own width and height are used
                // unchanged.
                container = (FrameLayout) inflater.inflate(R.layout.vungle_native_ad_reader_container, native_ad_container, false);
            }
        }
        // container is a field, so other styles reuse the wrapper from an earlier call. It is
        // null only if no wrapper has been inflated yet.
        if (container == null) {
            return;
        }

        // The reused container may still hold the previous ad view, so it is cleared before adding
        // the new one. The host is then cleared so the wrapper is its only child.
        container.removeAllViews();
        container.addView(adView);
        native_ad_container.removeAllViews();
        native_ad_container.addView(container);
    }

    /**
     * This toggles visibility on the ad already shown. It does nothing before showAd and after
     * destroyAd.
     */
    public void showAdView() {
        if (nativeAd != null) {
            nativeAd.setAdVisibility(true);
        }
    }

    public void hideAdView() {
        if (nativeAd != null) {
            nativeAd.setAdVisibility(false);
        }
    }

    public void destroyAd() {
        if (nativeAd != null) {
            // The display is finished before the view is detached from the wrapper.
            nativeAd.finishDisplayingAd();
        }
        if (container != null) {
            container.removeView(adView);
        }
        // The container and adView fields are kept, so a later showAd in another style can reuse
        // the wrapper. Only nativeAd is cleared, which turns the visibility toggles into no-ops.
        nativeAd = null;
    }
}
