/*
 * Loads one Google Mobile Ads unified native ad through mediation and draws it into a reader
 * container. loadAd builds an AdLoader whose callbacks replace or clear the single held ad, and
 * isAdReady reports whether one is held. showAd inflates the layout for the reader style, binds
 * video or image, text and icon into the UnifiedNativeAdView, swaps it into the container and
 * drops the reference. Results arrive through callbacks, so isAdReady turns true only after the
 * loaded callback has run, and showAd draws only when an ad is held.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.AppLovinNativeAdapter;
import com.ebooktxt.reader.novel.romance.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import java.util.List;

/**
 * Holds at most one loaded UnifiedNativeAd. showAd consumes it, and destroy() releases one that
 * was never shown.
 */
public class MediationNativeAdapter {
    /**
     * The ad waiting to be shown. It is null when none has loaded, after a failure, after destroy,
     * and once showAd has drawn it.
     */
    private UnifiedNativeAd unifiedNativeAd;

    public void loadAd(String adUnitId) {
        // Video starts muted. Audio for AppLovin-served ads is muted separately in the request
        // extras.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        // These options reach the loader through withNativeAdOptions below, so every native ad
        // this loader returns follows them.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // Uses the application context from CommonUtil, so CommonUtil.init must have run before
        // loadAd.
        AdLoader.Builder builder = new AdLoader.Builder(CommonUtil.context, adUnitId);
        // Runs when the SDK delivers an ad. The parameter shadows the field, so the listener sets
        // the outer field through MediationNativeAdapter.this.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each successful load destroys and replaces the held ad.
                destroy();
                MediationNativeAdapter.this.unifiedNativeAd = unifiedNativeAd;
                KLog.d("AdmobNativeAdapter", "onUnifiedNativeAdLoaded");
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                KLog.d("AdmobNativeAdapter", "onAdFailedToLoad : errorCode = " + errorCode);
                // A failure also destroys an ad kept from an earlier load, so isAdReady turns false.
                destroy();
            }
        }).withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.build();

        // Extras are keyed by mediation adapter class, so each bundle applies only when that
        // network serves the request.
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AppLovinNativeAdapter.class, new AppLovinExtras.Builder()
                        .setMuteAudio(true).build())
                .addNetworkExtrasBundle(MoPubAdapter.class, new MoPubAdapter.BundleBuilder()
                        .setPrivacyIconSize(15).build())
                .build();
        // The outcome arrives later in one of the two callbacks above, so isAdReady called right
        // after this still reports the earlier state.
        adLoader.loadAd(request);
    }

    /**
     * Only a null check. True from the load callback until showAd or destroy clears the field.
     */
    public boolean isAdReady() {
        if (unifiedNativeAd != null) {
            return true;
        }
        return false;
    }

    /**
     * Draws the held ad into container for the given style and orientation, replacing the
     * container's children. The ad is consumed only when its view is actually added.
     */
    public void showAd(Context context, FrameLayout container, int style, boolean isLandscape) {
        FrameLayout adView = null;
        // Returning here keeps the held ad for a later attempt.
        if (unifiedNativeAd == null || context == null || container == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Only styles 4 and 5 draw anything. Other styles return below with the ad still held.
        if (style == AdConfig.AD_STYLE_READER) {
            // Inflated with container as the parent but not attached, so the view gets layout
            // params from the container and getLayoutParams below is non-null. The view is
            // attached later by addView.
            adView = (FrameLayout) layoutInflater.inflate(R.layout.admob_native_ad_layout, container, false);
            // For example, at density 2.0 the landscape width is (int)(375 * 2.0 + 0.5) = 750 px,
            // while portrait fills the container width.
            if (isLandscape) {
                // Landscape style 4 uses a fixed 375 dp width, converted by dip2px.
                adView.getLayoutParams().width = CommonUtil.dip2px(375.0F);
                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                adView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (style == AdConfig.AD_STYLE_READER_HALF) {
            // Style 5 has no landscape form, so nothing is drawn and the ad stays held.
            if (isLandscape) {
                return;
            }
            // Style 5 keeps the width and height given in the inflated layout file.
            adView = (FrameLayout) layoutInflater.inflate(R.layout.admob_native_ad_layout, container, false);
        }
        if (adView == null) {
            return;
        }
        // The inflated root wraps the UnifiedNativeAdView, which is the view the SDK binds, so
        // every asset lookup goes through it.
        UnifiedNativeAdView adViewContainer = adView.findViewById(R.id.unifyview);
        // Whether the controller has video content decides which media view is registered below.
        VideoController vc = unifiedNativeAd.getVideoController();
        // Both media views come from the same layout, and the unused one is set GONE so the two
        // never show together.
        MediaView mediaView = adViewContainer.findViewById(R.id.ad_media);
        ImageView mainImageView = adViewContainer.findViewById(R.id.ad_image);
        // Video ads use the MediaView and hide the image. Otherwise the first image is shown; with
        // no images the image view stays visible but empty.
        if (vc.hasVideoContent()) {
            adViewContainer.setMediaView(mediaView);
            mediaView.setVisibility(View.VISIBLE);
            mainImageView.setVisibility(View.GONE);
        } else {
            adViewContainer.setImageView(mainImageView);
            mainImageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            if (images != null && images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Asset views are registered with the UnifiedNativeAdView before setNativeAd. Price,
        // stars, store and advertiser are registered but never filled here.
        adViewContainer.setHeadlineView(adViewContainer.findViewById(R.id.ad_headline));
        adViewContainer.setBodyView(adViewContainer.findViewById(R.id.ad_body));
        adViewContainer.setCallToActionView(adViewContainer.findViewById(R.id.ad_call_to_action));
        // The icon view is registered here and then filled or hidden further down, depending on
        // whether the ad has an icon.
        adViewContainer.setIconView(adViewContainer.findViewById(R.id.ad_app_icon));
        adViewContainer.setPriceView(adViewContainer.findViewById(R.id.ad_price));
        adViewContainer.setStarRatingView(adViewContainer.findViewById(R.id.ad_stars));
        adViewContainer.setStoreView(adViewContainer.findViewById(R.id.ad_store));
        adViewContainer.setAdvertiserView(adViewContainer.findViewById(R.id.ad_advertiser));

        ((TextView) adViewContainer.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adViewContainer.getBodyView()).setText(unifiedNativeAd.getBody());
        ((TextView) adViewContainer.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // A missing icon is hidden so the layout closes up around it.
        if (unifiedNativeAd.getIcon() == null) {
            adViewContainer.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adViewContainer.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adViewContainer.getIconView().setVisibility(View.VISIBLE);
        }

        // Comes after every asset view is registered and filled.
        adViewContainer.setNativeAd(unifiedNativeAd);
        // Clears any earlier ad view, so the container holds only this one.
        container.removeAllViews();
        container.addView(adView);
        // Must run before the reference is cleared on the next line.
        KLog.d("MediationNativeAdapter", "MediationAdapterClassName : " + unifiedNativeAd.getMediationAdapterClassName());
        // Cleared without destroy(). The view now shows this ad, and destroy() only affects an ad
        // loaded later.
        unifiedNativeAd = null;
    }

    /**
     * Does nothing when no ad is held, which lets both load callbacks call it unconditionally.
     */
    public void destroy() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
    }

}
