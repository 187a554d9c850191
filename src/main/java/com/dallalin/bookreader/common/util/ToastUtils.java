/*
 * Shows short toasts through the application-wide context held in CommonUtil.context, from either
 * a string resource or a plain text, so callers need no context of their own.
 */
package com.dallalin.bookreader.common.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.dallalin.bookreader.base.CommonUtil;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(int resId) {
        // The resource is turned into text first, then passes the same empty check.
        show(CommonUtil.context.getString(resId));
    }

    /**
     * An empty message shows nothing.
     */
    public static void show(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(CommonUtil.context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
