// Stand-in for the frecorp (Batmobi) SDK start (obfuscated name k): no network; consent never
// changes here, so the listener is not called.
package com.frecorp;

import android.content.Context;

public final class k {

    private k() {
    }

    public interface ConsentListener {
        void onConsentChanged(boolean granted);
    }

    public static void a(Context context, String appId, ConsentListener listener) {
    }
}
