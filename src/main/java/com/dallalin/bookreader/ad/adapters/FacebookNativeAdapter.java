/*
 * Loads a Facebook native ad and, on request, inflates a container layout for the given style,
 * then binds the ad's title, body, social context, sponsored label, call-to-action, icon, media
 * and options views into a caller's FrameLayout. loadAd keeps the new ad in a local, and only the
 * load callback copies it to the field, and only when the callback's ad argument is non-null.
 * showAd reads the field but does not clear it, so the same ad can be rendered again on a later
 * call until clear() or another successful load replaces it.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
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
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdapter {
    private final static String TAG = "FacebookNativeAdapter";
    /**
     * Set only by the load callback and cleared only by clear(); a failed load leaves an earlier
     * ad in place.
     */
    private NativeAd nativeAd;

    public void loadAd(String placementId) {
        // The ad is built with CommonUtil.context rather than a caller's context, so loading needs
        // no Activity.
        NativeAd nativeAd = new NativeAd(CommonUtil.context, placementId);
        nativeAd.a(new n() {
            @Override
            public void a(b_2 ad, c_2 error) {
                // A failure is only logged; the field keeps whatever it held.
                KLog.e(TAG, "Native ad failed to load: " + error.b());
            }

            @Override
            public void a(b_2 ad) {
                KLog.d(TAG, "Native ad is loaded and ready to be displayed!");
                // A null ad argument leaves the field unchanged.
                if (ad != null) {
                    FacebookNativeAdapter.this.nativeAd = nativeAd;
                }
            }

            @Override
            public void b(b_2 ad) {
                KLog.d(TAG, "Native ad clicked!");
            }

            @Override
            public void c(b_2 ad) {
                KLog.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void e(b_2 ad) {
                KLog.d(TAG, "Native ad impression logged!");
            }
        });
        // Starts the request; the field is filled later by the listener, not by this call.
        nativeAd.a();
    }

    public void showAd(Context context, FrameLayout container, int style) {
        if (container == null)
            return;
        // Draws only when an ad is held and its o() returns true; the next check also requires b()
        // to return false.
        if (nativeAd == null || !nativeAd.o()) {
            return;
        }
        if (nativeAd.b()) {
            return;
        }
        renderAd(context, nativeAd, container, style);
    }

    private void renderAd(Context context, NativeAd nativeAd, FrameLayout adContainer, int style) {
        // M() is called before the style is checked, so it still runs when the style matches no
        // layout and nothing is drawn.
        nativeAd.M();

        NativeAdLayout nativeAdLayout = null;
        // Default and the AD_SOURCE_E value share the default container, while dialog, reader and
        // reader-half each use their own; any other value leaves nativeAdLayout null.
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
            nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_reader_container, adContainer, false);
        } else if (style == AdConfig.AD_STYLE_READER_HALF) {
            nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                    .inflate(R.layout.fb_native_ad_reader_half_container, adContainer, false);
        }

        if (nativeAdLayout == null) {
            return;
        }

        // The container is cleared only after a layout was chosen, so an unknown style leaves its
        // current content in place.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdLayout);

        // Every style nests the same shared ad body layout inside the container it chose.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_layout, nativeAdLayout, false);
        if (adView == null) {
            return;
        }
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        // The options view is built from the ad and the NativeAdLayout, and it replaces anything
        // already in ad_choices_container at index 0.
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
        // When q() is false the button becomes INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.q() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.y());
        sponsoredLabel.setText(nativeAd.B());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // adView is passed here as the root, not nativeAdLayout, and media and icon are passed as
        // their own arguments, not in the list.
        nativeAd.a(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public void clear() {
        // Drops the reference without calling anything on the ad; showAd then returns early until
        // another load succeeds.
        nativeAd = null;
    }
}
