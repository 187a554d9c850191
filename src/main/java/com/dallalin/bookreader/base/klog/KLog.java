/*
 * A static logging front end. init sets the debug switch and the default tag, and every method
 * checks the switch before calling android.util.Log, so nothing is logged until init turns debug
 * on.
 */
package com.dallalin.bookreader.base.klog;

import android.util.Log;

/**
 * Logs through android.util.Log while debug logging is on, and stays silent otherwise.
 */
public final class KLog {

    private static boolean debug;
    private static String defaultTag = "KLog";

    private KLog() {
    }

    public static void init(boolean isDebug, String tag) {
        debug = isDebug;
        defaultTag = tag;
    }

    public static void d(String msg) {
        d(defaultTag, msg);
    }

    public static void d(String tag, Object msg) {
        if (debug) {
            // String.valueOf lets msg be any object, and a null one logs as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(defaultTag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void e(Throwable throwable) {
        if (debug) {
            Log.e(defaultTag, String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
