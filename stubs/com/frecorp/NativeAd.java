// Stand-in for frecorp's native ad: no network; a load delivers a blank ad (empty texts, no cover
// image) later on the main looper, and registering its views reports it shown.
package com.frecorp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements a_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private s listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    /** An image of the ad (obfuscated name b_2). */
    public interface b_2 {
        /** Its URL. */
        String d();
    }

    public void a(s listener) {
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
    public boolean t() {
        return loaded;
    }

    /** Invalidated. */
    public boolean u() {
        return false;
    }

    /** Cover image. */
    public b_2 s() {
        return null;
    }

    /** Title. */
    public String o() {
        return "";
    }

    /** Body. */
    public String n() {
        return "";
    }

    /** Call-to-action text. */
    public String p() {
        return "";
    }

    /** Registers the rendered views. */
    public void a(View adView, MediaView mediaView, List<View> clickableViews) {
        handler.post(() -> listener.c(this));
    }

    /** Destroy. */
    public void b() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
