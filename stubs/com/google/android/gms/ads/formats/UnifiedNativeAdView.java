// Stand-in for Google Mobile Ads UnifiedNativeAdView: holds the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) {
    }

    public void setImageView(View view) {
    }

    public void setPriceView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * The ad is neither kept nor registered, so no impression or click is tracked, unlike the real
     * view.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
