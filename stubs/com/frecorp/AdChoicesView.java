// Stand-in for frecorp's ad-choices view: an empty view.
package com.frecorp;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
