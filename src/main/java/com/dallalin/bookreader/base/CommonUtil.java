/*
 * Static helpers shared across the app. getAppName and dip2px read the static context that init
 * fills, so calling them before init throws NullPointerException. getProcessName uses only its
 * argument, and the JSON helpers share one Gson instance.
 */
package com.dallalin.bookreader.base;

import android.app.ActivityManager;
import android.content.Context;

import com.dallalin.bookreader.AppConfig;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Process-wide helpers. init(Context) stores the application context that most of the app reads
 * through {@link #context}.
 */
public final class CommonUtil {

    public static Context context;

    private static final Gson GSON = new Gson();

    private CommonUtil() {
    }

    public static void init(Context appContext) {
        // Keeps the application context rather than the one passed in, so the static field holds
        // no activity.
        context = appContext.getApplicationContext();
    }

    /**
     * Runs before init, so it only uses its argument. Returns null when the pid is not listed.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isDebugMode() {
        return AppConfig.DEBUG_MODE;
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 1.5 dp at
        // density 1.5 gives 2.25 + 0.5 = 2.75, stored as 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Throws Gson's JsonSyntaxException for malformed input.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static boolean isSubObjectOf(Class<?> type, Class<?> parent) {
        // A null type gives false instead of an exception. A null parent with a non-null type
        // throws NullPointerException.
        return type != null && parent.isAssignableFrom(type);
    }
}
