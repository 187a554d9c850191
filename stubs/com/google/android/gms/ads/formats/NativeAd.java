// Stand-in for Google Mobile Ads formats.NativeAd: only its Image type is used.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public final class NativeAd {

    private NativeAd() {
    }

    public interface Image {
        Drawable getDrawable();
    }
}
