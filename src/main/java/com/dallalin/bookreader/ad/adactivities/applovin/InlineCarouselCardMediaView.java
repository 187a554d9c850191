/*
 * Shows an AppLovin native ad's image in a full-size, center-cropped ImageView. The ad, card
 * state, SDK and UI handler arrive through setters, setUpView adds the image view, and
 * prepareMedia loads the image. prepareMedia reads every one of those fields, so all four setters
 * must run before it. The shared InlineCarouselCardState limits the load to once per card, even
 * when the view is bound again.
 */
package com.dallalin.bookreader.ad.adactivities.applovin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * The media area of an AppLovin native ad card: the ad's image, filled in on the UI handler.
 */
public class InlineCarouselCardMediaView extends FrameLayout {

    private AppLovinNativeAd ad;
    private InlineCarouselCardState cardState;
    private AppLovinSdk sdk;
    private Handler uiHandler;
    private ImageView imageView;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState cardState) {
        this.cardState = cardState;
    }

    public void setSdk(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void setUpView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Fills the image view once per card, and only while the SDK is enabled. Call setUpView first.
     */
    public void prepareMedia() {
        if (cardState.isMediaPrepared() || !sdk.isEnabled()) {
            return;
        }
        // The flag is set before the post, so a second call made before the posted load runs still
        // returns early.
        cardState.setMediaPrepared(true);
        // The image is requested at the screen's full width in pixels, read when the posted task
        // runs.
        uiHandler.post(() -> AppLovinSdkUtils.safePopulateImageView(imageView, Uri.parse(ad.getImageUrl()),
                getResources().getDisplayMetrics().widthPixels));
    }
}
