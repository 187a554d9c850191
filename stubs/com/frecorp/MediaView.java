// Stand-in for frecorp's MediaView, a view used in the ad layout.
package com.frecorp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
