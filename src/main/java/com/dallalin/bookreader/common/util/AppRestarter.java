/*
 * Starts the app's launcher activity as a fresh task, dropping the current back stack.
 */
package com.dallalin.bookreader.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app again from its launcher screen in a new task, so every screen is built anew
 * (for example in a newly chosen language).
 */
public final class AppRestarter {

    private static final AppRestarter INSTANCE = new AppRestarter();

    private AppRestarter() {
    }

    public static AppRestarter getInstance() {
        return INSTANCE;
    }

    public void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // A package with no launcher activity gives null, and then nothing happens.
        if (intent != null) {
            // CLEAR_TASK works only together with NEW_TASK; with both, every activity in the task
            // finishes before the launcher screen starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
