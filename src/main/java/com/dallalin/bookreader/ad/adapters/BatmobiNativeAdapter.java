/*
 * Loads one native ad from the com.frecorp SDK and renders it into a caller's FrameLayout. loadAd
 * builds a fresh ad in a local variable, and the field only receives it when the listener's load
 * callback fires, so at most one loaded ad is held at a time. showAd inflates a layout for the
 * reader or reader-half style, binds the ad's title, body, call-to-action, icon and ad-choices
 * view, then nulls the field. Each loaded ad is therefore shown at most once, and isAdReady is
 * false until the next successful load.
 */
package com.dallalin.bookreader.ad.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;
import com.frecorp.AdChoicesView;
import com.frecorp.MediaView;
import com.frecorp.NativeAd;
import com.frecorp.a_2;
import com.frecorp.d_2;
import com.frecorp.s;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BatmobiNativeAdapter {
    /**
     * The ad showAd will draw: null until a load succeeds, and null again after showAd or
     * destroy().
     */
    private NativeAd nativeAd;

    public void loadAd(Activity activity, String adUnitId) {
        // Kept local so a failed request never touches the field; only the load callback copies it
        // over.
        NativeAd nativeAd = new NativeAd(activity, adUnitId);
        nativeAd.a(new s() {
            @Override
            public void a(a_2 ad, d_2 adError) {
                // A failure is only logged, so any earlier loaded ad stays in the field.
                KLog.d("BatmobiNativeAdapter", "onError = " + adError.b());
            }

            @Override
            public void a(a_2 ad) {
                KLog.d("BatmobiNativeAdapter", "onAdLoaded");
                // Each successful load destroys and replaces the held ad.
                destroy();
                // Assigned after destroy(); in the other order destroy() would release this new ad
                // instead of the old one.
                BatmobiNativeAdapter.this.nativeAd = nativeAd;
            }

            @Override
            public void b(a_2 ad) {
                KLog.d("BatmobiNativeAdapter", "onAdClicked");
            }

            @Override
            public void c(a_2 ad) {
                KLog.d("BatmobiNativeAdapter", "onAdShown");
            }

            @Override
            public void d(a_2 ad) {
                KLog.d("BatmobiNativeAdapter", "onMediaDownloaded");
            }
        });
        // Starts the request, whose result arrives only through the listener above, so isAdReady
        // stays false until the load callback runs.
        nativeAd.a();
    }

    public boolean isAdReady() {
        // Ready only when an ad is held, its t() returns true and its u() returns false.
        if (nativeAd != null && nativeAd.t() && !nativeAd.u()) {
            return true;
        }
        return false;
    }

    public void showAd(Context context, FrameLayout container, int style, boolean isLandscape) {
        FrameLayout adView = null;
        // Returns without drawing when there is no ready ad or no context or container.
        if (!isAdReady() || context == null || container == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Only the reader and reader-half styles produce a view; any other style leaves adView
        // null and returns below without touching the container.
        if (style == AdConfig.AD_STYLE_READER) {
            adView = (FrameLayout) layoutInflater.inflate(R.layout.batmobi_native_ad_layout, container, false);
            if (isLandscape) {
                // In landscape a reader ad is 375dp wide, converted to pixels, instead of matching
                // the parent's width.
                adView.getLayoutParams().width = CommonUtil.dip2px(375.0F);
                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                adView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (style == AdConfig.AD_STYLE_READER_HALF) {
            if (isLandscape) {
                // Half-page ads are not drawn in landscape, and the held ad is kept for a later
                // call.
                return;
            }
            adView = (FrameLayout) layoutInflater.inflate(R.layout.batmobi_native_ad_layout, container, false);
        }
        if (adView == null) {
            return;
        }
        MediaView mediaView = adView.findViewById(R.id.native_ad_media);
        RelativeLayout adChoiceContainer = adView.findViewById(R.id.ad_choices_container);
        ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd);
        adChoiceContainer.addView(adChoicesView);
        NativeAd.b_2 adCoverImg = nativeAd.s();
        // The icon is loaded only when s() returns an object; otherwise the icon view keeps its
        // layout default.
        if (adCoverImg != null) {
            ImageLoader.loadImage(context, adCoverImg.d(), nativeAdIcon, 0, null);
        }
        nativeAdTitle.setText(nativeAd.o());
        nativeAdBody.setText(nativeAd.n());
        nativeAdCallToAction.setText(nativeAd.p());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(mediaView);
        clickableViews.add(nativeAdCallToAction);
        // The icon, media and call-to-action views go in the list; title and body do not.
        nativeAd.a(adView, mediaView, clickableViews);

        // Old content is cleared so the container holds only this ad's view.
        container.removeAllViews();
        container.addView(adView);
        // Clearing the field keeps this ad from being drawn twice.
        nativeAd = null;
    }

    public void destroy() {
        // The null check lets this run with nothing held, as happens on the first successful load.
        if (nativeAd != null) {
            nativeAd.b();
            nativeAd = null;
        }
    }
}
