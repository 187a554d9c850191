/*
 * Loads one AdMob unified native ad at a time and later draws it into a reader container. loadAd
 * starts an asynchronous request whose callbacks either store the ad in nativeAd or clear it.
 * renderAd inflates a layout, binds the ad's assets, swaps the result into the container and then
 * gives up its reference. A caller loads, checks isAdLoaded, then renders, and calls release when
 * an unrendered ad is no longer wanted.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.util.List;

public class AdmobNativeAdapter {

    /**
     * Holds at most one loaded ad that has not yet been rendered, and null means none. It is set
     * only by the load callback and cleared either by renderAd, which hands the ad to the view, or
     * by release, which destroys it.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Loading is asynchronous, and isAdLoaded() stays false until the callback fires. A later load
     * destroys an unrendered ad before holding its own. A failed load releases any ad still held.
     * Requires CommonUtil.context to be set first.
     */
    public void loadAd(String adUnitId){
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        AdLoader loader = new AdLoader.Builder(CommonUtil.context, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // If two loads overlap, each success replaces whatever the other stored,
                        // so the ad whose callback arrives last is the one kept.
                        release();
                        nativeAd=unifiedNativeAd;
                        KLog.d("AdmobNativeAdapter", "onUnifiedNativeAdLoaded");
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        KLog.d("AdmobNativeAdapter", "onAdFailedToLoad : errorCode = " + errorCode);
                        release();
                    }
                }).withNativeAdOptions(adOptions).build();
        AdRequest request = new AdRequest.Builder().build();
        loader.loadAd(request);
    }

    /**
     * True from a successful load callback until renderAd shows the ad or release drops it.
     */
    public boolean isAdLoaded() {
        return null != nativeAd;
    }

    /**
     * Returns without touching the container when no ad is held, context or container is null, or
     * style is neither AD_STYLE_READER nor AD_STYLE_READER_HALF. AD_STYLE_READER_HALF with
     * isLandscape also returns, and the ad stays held for a later call.
     */
    public void renderAd(Context context, FrameLayout adContainer, int style, boolean isLandscape){
        if (null == nativeAd || null == context || null == adContainer) {
            return;
        }
        FrameLayout holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (style ==AdConfig.AD_STYLE_READER) {
            // attachToRoot is false so the holder gets layout params from adContainer without
            // being added to it; the holder is attached only after all assets are bound.
            holder = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, adContainer, false);
            if (isLandscape) {
                // Landscape uses a fixed width of 375 dp, converted to pixels, instead of filling
                // the container; in both orientations the height follows the content.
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
            holder = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, adContainer, false);
        }

        // Reached with holder still null for any style other than the two reader styles; the ad
        // stays held here, unlike after a successful render.
        if (null == holder) {
            return;
        }

        UnifiedNativeAdView nativeAdView = holder.findViewById(R.id.unifyview);
        final VideoController vc = nativeAd.getVideoController();

        MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
        ImageView img = nativeAdView.findViewById(R.id.ad_image);
        // Exactly one of the media view and the image view is registered and visible: the media
        // view for video ads, the image view otherwise.
        if (vc.hasVideoContent()) {
            nativeAdView.setMediaView(mediaView);
            mediaView.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        } else {
            nativeAdView.setImageView(img);
            img.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);

            // Only the first image is shown; with no images the image view stays visible but keeps
            // whatever the layout gave it.
            List images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                img.setImageDrawable(((NativeAd.Image) images.get(0)).getDrawable());
            }
        }

        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView)nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((TextView)nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The icon is optional, so its view is hidden rather than left showing nothing.
        if(null == nativeAd.getIcon()){
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        // Binds the ad only after every asset view has been assigned and filled above.
        nativeAdView.setNativeAd(nativeAd);

        adContainer.removeAllViews();
        adContainer.addView(holder);
        // The reference is dropped without destroy because the ad now belongs to the view. Each
        // loaded ad renders once, and a later release no longer reaches it.
        nativeAd = null;
    }

    /**
     * Destroys the held ad and clears the field; with nothing held it does nothing, so repeated
     * calls have no effect.
     */
    public void release(){
        if (null != nativeAd){
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
