// Stand-in for Google Mobile Ads UnifiedNativeAd: a blank ad (empty texts, no images, no icon,
// no video).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /**
     * Each call makes a new controller with no video; the real ad returns its own controller.
     */
    public VideoController getVideoController() {
        return new VideoController();
    }

    public List<NativeAd.Image> getImages() {
        return Collections.emptyList();
    }

    public String getHeadline() {
        return "";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public void destroy() {
    }

    /** No mediation network serves the stand-in's ads. */
    public String getMediationAdapterClassName() {
        return null;
    }
}
