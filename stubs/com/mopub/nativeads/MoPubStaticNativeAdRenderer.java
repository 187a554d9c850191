// Stand-in for MoPub's static native-ad renderer.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
