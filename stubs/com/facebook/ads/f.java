// Stand-in for Facebook Audience Network's SDK start (obfuscated name f): no network, nothing to set up.
package com.facebook.ads;

import android.content.Context;

public final class f {

    private f() {
    }

    public static void a(Context context) {
    }
}
