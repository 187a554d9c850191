// Stand-in for MoPub's native ad: a blank ad.
package com.mopub.nativeads;

import android.view.View;

/**
 * Never reports impressions or clicks, unlike MoPub's.
 */
public class NativeAd {

    MoPubNativeEventListener listener;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
