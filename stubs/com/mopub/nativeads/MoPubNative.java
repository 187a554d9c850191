// Stand-in for MoPub's native-ad loader: no network; a request delivers a blank ad later on the
// main looper.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    public void makeRequest() {
        handler.post(() -> listener.onNativeLoad(new NativeAd()));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
