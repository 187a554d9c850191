/*
 * Requests one MoPub static native ad and renders it into a caller's FrameLayout through MoPub's
 * AdapterHelper. loadAd needs a context and an initialized SDK, and it does nothing while an ad is
 * already ready. It then builds a new MoPubNative, a ViewBinder mapping the ids in
 * mopub_native_ad_container, and a static renderer before making the request. The ad arrives in
 * onNativeLoad, and readiness needs that ad together with the MoPubNative and ViewBinder from
 * loadAd. showAd nulls the ad and the MoPubNative but keeps the ViewBinder; destroy() releases all
 * three.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.common.MoPub;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

public class MoPubNativeAdapter {
    /**
     * Replaced by each loadAd that gets past its checks; null after showAd or destroy().
     */
    private MoPubNative moPubNative;
    private ViewBinder viewBinder;
    private NativeAd nativeAd;

    public void loadAd(String adUnitId, Context context) {
        if (context == null)
            return;
        if (!MoPub.isSdkInitialized()) {
            return;
        }
        // An unshown ad is kept, so repeated calls don't start a second request.
        if (isAdReady()) {
            return;
        }
        // Each call builds a new MoPubNative, destroying the field's previous one.
        if (moPubNative != null) {
            moPubNative.destroy();
        }
        moPubNative = new MoPubNative(context, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                // The loaded ad is stored directly; the event listener only logs impressions and
                // clicks.
                nativeAd = ad;
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        KLog.d("reader_ad", "[MOPUB LOG] onImpression ");
                    }

                    @Override
                    public void onClick(View view) {
                        KLog.d("reader_ad", "[MOPUB LOG] onClick ");
                    }
                });
                KLog.d("reader_ad", "[MOPUB LOG] onNativeLoad " + ad.toString());
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {
                // A failure is only logged, so isAdReady stays false.
                KLog.d("reader_ad", "[MOPUB LOG] onNativeFail " + code.toString());
            }
        });

        // Each asset is mapped to a view id in mopub_native_ad_container; the renderer and
        // showAd's AdapterHelper both use this same binder.
        viewBinder = new ViewBinder.Builder(R.layout.mopub_native_ad_container)
                .mainImageId(R.id.native_main_image)
                .iconImageId(R.id.native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();

        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
        // The request is made only after the renderer is registered, and its result comes back
        // through the listener above.
        moPubNative.makeRequest();
    }

    /*
    Adapter use ref of ad object to return the result of check ad is ready or not
             */
    public boolean isAdReady() {
        // A load only sets nativeAd, while moPubNative and viewBinder come from loadAd; after
        // showAd both nativeAd and moPubNative are null, so this is false until another load
        // succeeds.
        return (nativeAd != null) && (moPubNative != null) && (viewBinder != null);
    }

    public void showAd(Context context, FrameLayout container, int style, boolean isLandscape) {
        if (!isAdReady()) {
            KLog.d("reader_ad", "[MOPUB LOG] not ready ");
            return;
        }
        KLog.d("reader_ad", "[MOPUB LOG] ready " + nativeAd);
        FrameLayout adView = null;
        // The wrapper is centered and full width by default; only the landscape reader case
        // narrows it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (style == AdConfig.AD_STYLE_READER) {
            adView = new FrameLayout(context);
            if (isLandscape) {
                // A landscape reader ad is 375dp wide, converted to pixels.
                params.width = CommonUtil.dip2px(375.0F);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adView.setLayoutParams(params);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adView.setLayoutParams(params);
            }
        } else if (style == AdConfig.AD_STYLE_READER_HALF) {
            if (isLandscape) {
                // Half-page ads are not drawn in landscape, and the ad is kept.
                return;
            }
            adView = new FrameLayout(context);
            adView.setLayoutParams(params);
        }
        if (adView == null) {
            return;
        }
        AdapterHelper adapterHelper = new AdapterHelper(context, 0, 2);
        // The container is cleared before the ad view is built and added, so it ends up holding
        // only the new wrapper.
        container.removeAllViews();
        adView.addView(adapterHelper.getAdView(null, container, nativeAd, viewBinder));
        container.addView(adView);
        // Both are nulled so this ad is drawn once; viewBinder stays set, and the next loadAd
        // replaces it.
        nativeAd = null;
        moPubNative = null;
    }

    public void destroy() {
        // Each held object is destroyed and then nulled, so afterwards isAdReady is false and
        // loadAd starts from scratch.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (moPubNative != null) {
            moPubNative.destroy();
            moPubNative = null;
        }

        if (viewBinder != null) {
            viewBinder = null;
        }
    }
}
