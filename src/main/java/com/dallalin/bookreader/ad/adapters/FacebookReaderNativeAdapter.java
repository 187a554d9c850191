/*
 * Loads and renders a Facebook native ad for the reader's pages with the same inflate-and-bind
 * steps as FacebookNativeAdapter, but each ad is single-use and clicks are forwarded. A failed
 * load clears the field and a successful one sets it. showAd nulls the field after every call that
 * passes its checks, so isAdReady is false after each show or failure until another load succeeds.
 * Each click notifies BackForeProviderWrapper.INSTANCE, and the reader styles pick a landscape
 * container in landscape or skip half-page ads there.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.b_2;
import com.facebook.ads.c_2;
import com.facebook.ads.n;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * For reader's back and fore page ad
 */
public class FacebookReaderNativeAdapter {
    /**
     * This is the same tag FacebookNativeAdapter uses, so log lines from both adapters look alike.
     */
    private final static String TAG = "FacebookNativeAdapter";
    /**
     * Null after a failed load, after any showAd that passes its checks, and after clear().
     */
    private NativeAd nativeAd;

    public void loadAd(String placementId) {
        NativeAd nativeAd = new NativeAd(CommonUtil.context, placementId);
        nativeAd.a(new n() {
            @Override
            public void a(b_2 ad, c_2 error) {
                Log.e(TAG, "Native ad failed to load: " + error.b());
                // A failure also discards any earlier ad, so an older ad is not kept once a newer
                // request fails.
                FacebookReaderNativeAdapter.this.nativeAd = null;
            }

            @Override
            public void a(b_2 ad) {
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // A null ad argument leaves the field as it was.
                if (ad != null) {
                    FacebookReaderNativeAdapter.this.nativeAd = nativeAd;
                }
            }

            @Override
            public void b(b_2 ad) {
                Log.d(TAG, "Native ad clicked!");
                // Each click is reported to the shared BackForeProviderWrapper instance as well as
                // logged.
                BackForeProviderWrapper.INSTANCE.onAdClicked();
            }

            @Override
            public void c(b_2 ad) {
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void e(b_2 ad) {
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        // Starts the request; the listener sets or clears the field later.
        nativeAd.a();
    }

    public boolean isAdReady() {
        // True only when an ad is held, o() returns true and b() returns false; showAd repeats
        // these checks itself.
        if (nativeAd != null && nativeAd.o() && !nativeAd.b()) {
            return true;
        }
        return false;
    }

    public void showAd(Context context, FrameLayout container, int style, boolean isLandscape) {
        if (container == null)
            return;
        if (nativeAd == null || !nativeAd.o()) {
            return;
        }
        if (nativeAd.b()) {
            return;
        }
        renderAd(context, nativeAd, container, style, isLandscape);
        // This runs however renderAd ended; with a landscape half-page style nothing is drawn, yet
        // the ad is still dropped and isAdReady turns false.
        nativeAd = null;
    }

    private void renderAd(Context context, NativeAd nativeAd, FrameLayout adContainer, int style, boolean isLandscape) {
        if (adContainer == null)
            return;
        // M() runs before the style check, so it is called even when no layout is chosen.
        nativeAd.M();

        NativeAdLayout nativeAdLayout = null;
        // Default and the AD_SOURCE_E value share the default container; any unmatched style
        // leaves nativeAdLayout null and returns below.
        if (style == AdConfig.AD_STYLE_DEFAULT) {
            nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_default_container, adContainer, false);
        } else if (style == AdConfig.AD_STYLE_DIALOG) {
            nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_dialog_container, adContainer, false);
        } else if (style == AdConfig.AD_SOURCE_E) {
            nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_default_container, adContainer, false);
        } else if (style == AdConfig.AD_STYLE_READER) {
            // A landscape reader page gets its own landscape container, and portrait gets the
            // reader container.
            if (isLandscape) {
                nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                        .inflate(R.layout.fb_native_ad_default_container_landscape, adContainer, false);
            } else {
                nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                        .inflate(R.layout.fb_native_ad_reader_container, adContainer, false);
            }
        } else if (style == AdConfig.AD_STYLE_READER_HALF) {
            if (isLandscape) {
                // Half-page ads are not drawn in landscape, and the container keeps its current
                // content.
                return;
            }
            nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_reader_half_container, adContainer, false);
        }

        if (nativeAdLayout == null) {
            return;
        }

        // Replaces an earlier ad, so the container's first child is always the current one.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdLayout);

        // Every style nests the same shared ad body layout inside its container.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_layout, nativeAdLayout, false);
        if (adView == null) {
            return;
        }
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        // The options view takes both the ad and the NativeAdLayout, and it replaces whatever
        // ad_choices_container held at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.u());
        nativeAdBody.setText(nativeAd.w());
        nativeAdSocialContext.setText(nativeAd.z());
        // When q() is false the button is INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        nativeAdCallToAction.setVisibility(nativeAd.q() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.y());
        sponsoredLabel.setText(nativeAd.B());

        // Register the whole layout, the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdLayout);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // adView is the root argument, while the list also holds the outer nativeAdLayout that
        // FacebookNativeAdapter leaves out.
        nativeAd.a(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public void clear() {
        // Drops the reference without calling anything on the ad, so isAdReady is false until
        // another load succeeds.
        nativeAd = null;
    }
}
