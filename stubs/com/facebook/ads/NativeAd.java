// Stand-in for Facebook Audience Network's native ad: no network; a load delivers a blank ad
// (empty texts, no call to action) later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements b_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private n listener;
    private boolean loaded;

    /**
     * Context and placement id are ignored and nothing is fetched, while the SDK's native ad loads
     * an ad for that placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void a(n listener) {
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        handler.post(() -> {
            loaded = true;
            listener.a(this);
        });
    }

    /** Loaded. */
    public boolean o() {
        return loaded;
    }

    /** Invalidated. */
    public boolean b() {
        return false;
    }

    /** Unregisters the views of an earlier render. */
    public void M() {
    }

    /** Title. */
    public String u() {
        return "";
    }

    /** Body. */
    public String w() {
        return "";
    }

    /** Social context. */
    public String z() {
        return "";
    }

    /** Call-to-action text. */
    public String y() {
        return "";
    }

    /** Sponsored label. */
    public String B() {
        return "";
    }

    /** Has a call to action. */
    public boolean q() {
        return false;
    }

    /** Registers the rendered views; the impression follows on the main looper. */
    public void a(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        handler.post(() -> listener.e(this));
    }
}
