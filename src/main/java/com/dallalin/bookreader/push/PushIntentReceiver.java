/*
 * Starts the app's launcher activity whenever a broadcast arrives, ignoring the contents of the
 * broadcast intent.
 */
package com.dallalin.bookreader.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the app when its update notification is tapped.
 */
public class PushIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // A receiver's context is not an activity, so the new-task flag is needed to start an
            // activity from it.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
