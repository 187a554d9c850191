/*
 * One entry point for Picasso image loads, with an optional placeholder and an optional result
 * callback.
 */
package com.dallalin.bookreader.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads network images into views through Picasso, which caches them and sets each bitmap on the
 * main thread. A view that is bound again gets only its latest image.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, 0, null);
    }

    /**
     * placeholderRes 0 shows no placeholder; an empty url leaves the view with only the
     * placeholder. The callback, which may be null, hears whether the image was set.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes,
                                 Callback callback) {
        // Picasso rejects an empty path but accepts null; with null, into() shows the placeholder
        // and makes no request.
        RequestCreator request = Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes);
        }
        // into() must run on the main thread, and it cancels any earlier request for the same
        // view.
        request.into(imageView, callback);
    }
}
