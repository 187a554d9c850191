// Stand-in for MoPub's AdapterHelper: builds the blank ad's view from the binder's layout and
// reports the impression later on the main looper.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {

    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        NativeAd.MoPubNativeEventListener listener = nativeAd.listener;
        if (listener != null) {
            // The impression is reported whether or not the view is ever shown; the real helper
            // waits until it becomes visible.
            new Handler(Looper.getMainLooper()).post(() -> listener.onImpression(view));
        }
        return view;
    }
}
