// Stand-in for Google Play services' Task: an outcome that is known already; listeners hear it
// later on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * The activity is ignored; the real Task removes the listener when that activity stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
