// Stand-in for AppLovin's view helpers; no image is fetched.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class AppLovinSdkUtils {

    private AppLovinSdkUtils() {
    }

    /**
     * Leaves the view unchanged, unlike AppLovin, which loads the image into it.
     */
    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSizePx) {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
