// Stand-in for Vungle's in-feed native ad: a blank view; finishing it reports the end.
package com.vungle.warren;

import android.content.Context;
import android.view.View;

public class VungleNativeAd {

    private final View view;
    private final String placementId;
    private final PlayAdCallback callback;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.view = new View(context);
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        return view;
    }

    public void setAdVisibility(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void finishDisplayingAd() {
        callback.onAdEnd(placementId, true, false);
    }
}
