/*
 * Fetches a batch of AppLovin native ads and renders the first one into a reader container with a
 * custom media view. loadNativeAds asks the SDK's native ad service for numAds ads and stores the
 * returned list. renderNativeAd fills a layout from the first ad, starts resource precaching,
 * wires clicks and tracks an impression, then drops the whole batch. Loading needs
 * CommonUtil.context to be set, and a render needs a batch from an earlier load.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adactivities.applovin.InlineCarouselCardMediaView;
import com.dallalin.bookreader.ad.adactivities.applovin.InlineCarouselCardState;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

import java.util.List;

public class ApplovinNativeAdapter {

    /**
     * Holds the latest successful batch; it is null before any load and after a render or release.
     */
    private List<AppLovinNativeAd> nativeAds;

    public void loadNativeAds(int numAds){
        // When the SDK reports itself disabled this returns without a request or callback, so
        // nativeAds keeps its previous value.
        if (!AppLovinSdk.getInstance(CommonUtil.context).isEnabled()) {
            return;
        }
        AppLovinSdk.getInstance(CommonUtil.context).getNativeAdService().loadNativeAds(numAds, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(final List<AppLovinNativeAd> nativeAds) {
                KLog.d("ApplovinNationAdapter", "onNativeAdsLoaded");
                // The qualified name is needed because the callback parameter shadows the field; a
                // new batch replaces the old one whole.
                ApplovinNativeAdapter.this.nativeAds = nativeAds;
            }

            @Override
            public void onNativeAdsFailedToLoad(final int errorCode) {
                // A failure is only logged, and any earlier batch stays available for rendering.
                KLog.d("ApplovinNationAdapter", "onNativeAdsFailedToLoad : errorCode = " + errorCode);
            }
        });
    }

    public boolean hasNativeAds() {
        return null != nativeAds && !nativeAds.isEmpty();
    }
    /**
     * Returns without touching the container when there are no ads, context or container is null,
     * or style is neither AD_STYLE_READER nor AD_STYLE_READER_HALF. AD_STYLE_READER_HALF with
     * isLandscape also returns and keeps the batch.
     */
    public void renderNativeAd(Context context, FrameLayout adContainer, int style, boolean isLandscape){
        if (null == nativeAds || nativeAds.isEmpty() || null == context || null == adContainer) {
            return;
        }
        FrameLayout holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (style ==AdConfig.AD_STYLE_READER) {
            // attachToRoot is false so the holder takes layout params from adContainer but is
            // added only at the end. Landscape uses a width of 375 dp converted to pixels, while
            // portrait fills the width.
            holder = (FrameLayout) inflater.inflate(R.layout.applovin_native_ad_layout, adContainer, false);
            if (isLandscape) {
                holder.getLayoutParams().width = CommonUtil.dip2px(375);
                holder.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                holder.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                holder.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
        } else if (style ==AdConfig.AD_STYLE_READER_HALF) {
            if (isLandscape) {
                return;
            }
            // AD_STYLE_READER_HALF keeps the size given in the layout XML.
            holder = (FrameLayout) inflater.inflate(R.layout.applovin_native_ad_layout, adContainer, false);
        }

        if (null == holder) {
            return;
        }

        // Only the first ad of the batch is used; the rest are discarded below.
        final AppLovinNativeAd nativeAd = nativeAds.get(0);

        // Precaching runs asynchronously and its results are only logged, so the views are filled
        // and shown without waiting for images or video.
        AppLovinSdk.getInstance( context.getApplicationContext() ).getNativeAdService().precacheResources(nativeAd, new AppLovinNativeAdPrecacheListener() {
            @Override
            public void onNativeAdImagesPrecached(final AppLovinNativeAd nativeAd) {
                KLog.d("ApplovinNationAdapter", "Native ad precached images");
            }

            @Override
            public void onNativeAdVideoPreceached(final AppLovinNativeAd nativeAd) {
                KLog.d("ApplovinNationAdapter", "Native ad done precaching");
            }

            @Override
            public void onNativeAdImagePrecachingFailed(final AppLovinNativeAd nativeAd, final int errorCode) {
                KLog.d("ApplovinNationAdapter", "Native ad failed to precache images with error code " + errorCode);
            }

            @Override
            public void onNativeAdVideoPrecachingFailed(final AppLovinNativeAd nativeAd, final int errorCode) {
                KLog.d("ApplovinNationAdapter", "Native ad failed to precache videos with error code " + errorCode);
            }
        });

        TextView headlineView = holder.findViewById(R.id.ad_headline);
        TextView bodyView = holder.findViewById(R.id.ad_body);
        final FrameLayout mvPlaceHolder = holder.findViewById(R.id.ad_media_view_placeholder);
        ImageView iconView = holder.findViewById(R.id.ad_app_icon);
        TextView ctaView = holder.findViewById(R.id.ad_call_to_action);

        headlineView.setText(nativeAd.getTitle());
        bodyView.setText(nativeAd.getDescriptionText());
        // The icon is fetched from its URL and sized to 50 dp, converted to pixels for this
        // context.
        AppLovinSdkUtils.safePopulateImageView(iconView, Uri.parse(nativeAd.getIconUrl()), AppLovinSdkUtils.dpToPx(context, 50));
        ctaView.setText(nativeAd.getCtaText());

        // The media view is given its ad, a fresh card state, the SDK and a handler on the main
        // looper, and only then is it set up and prepared.
        final InlineCarouselCardMediaView mediaView = new InlineCarouselCardMediaView(context);
        mediaView.setAd(nativeAd);
        mediaView.setCardState(new InlineCarouselCardState());
        mediaView.setSdk(AppLovinSdk.getInstance(context.getApplicationContext()));
        mediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        mediaView.setUpView();
        mediaView.prepareMedia();
        // Clears the placeholder so it never holds more than one media view.
        mvPlaceHolder.removeAllViews();
        mvPlaceHolder.addView(mediaView);

        // All four views open the same click target through launchClickTarget, using the rendering
        // context.
        headlineView.setOnClickListener((View v) -> onTitleClick(nativeAd, context, v));
        bodyView.setOnClickListener((View v) -> onBodyClick(nativeAd, context, v));
        iconView.setOnClickListener((View v) -> onIconClick(nativeAd, context, v));
        ctaView.setOnClickListener((View v) -> onCtaClick(nativeAd, context, v));
        // The impression is reported while the views are being bound, before the holder is in the
        // container; postback success and failure are both ignored.
        nativeAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(final String url) {
            }

            @Override
            public void onPostbackFailure(final String url, final int errorCode) {
            }
        });
        adContainer.removeAllViews();
        adContainer.addView(holder);
        // The whole batch is dropped here. For example, loading 3 ads and rendering shows only the
        // first and discards the other two, so each render needs a new load.
        nativeAds = null;
    }

    private static void onTitleClick(final AppLovinNativeAd nativeAd, Context context, final View view)
    {
        nativeAd.launchClickTarget(context);
    }
    private static void onBodyClick(final AppLovinNativeAd nativeAd, Context context, final View view)
    {
        nativeAd.launchClickTarget(context);
    }
    private static void onIconClick(final AppLovinNativeAd nativeAd, Context context, final View view)
    {
        nativeAd.launchClickTarget(context);
    }
    private static void onCtaClick(final AppLovinNativeAd nativeAd, Context context, final View view)
    {
        nativeAd.launchClickTarget(context);
    }

    /**
     * Only drops the reference to the batch; no SDK call is made.
     */
    public void release(){
        nativeAds = null;
    }
}
