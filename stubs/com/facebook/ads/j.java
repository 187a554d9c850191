// Stand-in for Facebook Audience Network's interstitial ad (obfuscated name j): no network; a load
// delivers a blank ad later on the main looper, a show reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class j implements b_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private l listener;
    private boolean loaded;

    public j(Context context, String placementId) {
    }

    public void a(l listener) {
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        handler.post(() -> {
            loaded = true;
            listener.a(this);
        });
    }

    /** Destroy. */
    public void c() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Loaded. */
    public boolean e() {
        return loaded;
    }

    /** Invalidated. */
    public boolean b() {
        return false;
    }

    /** Show. */
    public void f() {
        loaded = false;
        handler.post(() -> {
            listener.c(this);
            listener.d(this);
        });
    }
}
