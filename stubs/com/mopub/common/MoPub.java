// Stand-in for the MoPub SDK entry point: no network; the start completes later on the main looper.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MoPub {

    private static boolean initialized;

    private MoPub() {
    }

    /**
     * The configuration and its ad unit are ignored here, unlike the real SDK.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitializationFinished();
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
